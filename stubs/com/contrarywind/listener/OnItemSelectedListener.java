// Stand-in for the Android-PickerView wheel (com.contrarywind, com.bigkoo.pickerview), which no
// registry here serves: a small working wheel.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
