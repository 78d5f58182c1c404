/*
 * Builds the app's in-memory meat catalog at process start and restores two saved settings. init()
 * fills three static collections on BaseUtil: meatList holds the eight top-level meats,
 * meatListMap maps each TYPE_VARIOUS meat id to its ordered doneness models, and meatMap looks up
 * every bean by id, including the models and the custom preset. The custom preset is kept out of
 * meatList and published through BaseUtil.defaultPresetsBean instead. onCreate runs init() first
 * and then copies the cached temperature unit and warning mode from ACache into BaseUtil.
 */
package com.fenneto.out.meatprobe;

import android.app.Application;

import com.fenneto.out.meatprobe.bean.v2.MeatBean;
import com.fenneto.out.meatprobe.bean.v2.TempBean;
import com.fenneto.out.meatprobe.utils.ACache;
import com.fenneto.out.meatprobe.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class ProbeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("ProbeApplication 启动...");
        // init() is private and called only here, so every label resolved from resources keeps the
        // locale that was active when the process started.
        init();

        // 读取保存的温度单位和报警方式
        ACache cache = ACache.get(this);
        String tempUnit = cache.getAsString(BaseUtil.CACHE_KEY_TEMP_UNIT);
        // A null result means nothing was saved, so the BaseUtil field keeps the value it already
        // had; only a saved value replaces it.
        if (tempUnit != null) {
            BaseUtil.tempUnit = tempUnit;
        }
        String warnWay = cache.getAsString(BaseUtil.CACHE_KEY_WARN_WAY);
        if (warnWay != null) {
            BaseUtil.warnWay = warnWay;
        }
    }


    private void init() {
        // The collections are static fields shared with the rest of the app, so clearing them
        // first keeps a second run of init() from adding duplicate entries.
        BaseUtil.meatList.clear();
        BaseUtil.meatMap.clear();
        BaseUtil.meatListMap.clear();
        // 牛肉
        MeatBean beefMeatBean= new MeatBean(101, R.mipmap.meat_beef, getBaseContext().getResources().getString(R.string.meat_beef),MeatBean.TYPE_VARIOUS);
        // The type marks the entry's role. TYPE_VARIOUS is a meat whose targets come from a model
        // list in meatListMap, and TYPE_VARIOUS_CHILD is a model in such a list. TYPE_COMMON is a
        // meat with one target passed in directly, and TYPE_CUSTOM is the custom preset.
        MeatBean beefMeatBean_w= new MeatBean(1011, getBaseContext().getResources().getString(R.string.model_well),MeatBean.TYPE_VARIOUS_CHILD,101, TempBean.getTemp(77,171));
        MeatBean beefMeatBean_m= new MeatBean(1012, getBaseContext().getResources().getString(R.string.model_medium),MeatBean.TYPE_VARIOUS_CHILD,101,TempBean.getTemp(71,160));
        MeatBean beefMeatBean_mr= new MeatBean(1013, getBaseContext().getResources().getString(R.string.model_medium_rare),MeatBean.TYPE_VARIOUS_CHILD,101,TempBean.getTemp(63,145));
        MeatBean beefMeatBean_r= new MeatBean(1014, getBaseContext().getResources().getString(R.string.model_rare),MeatBean.TYPE_VARIOUS_CHILD,101,TempBean.getTemp(60,140));

        // Model ids are the parent id times ten plus the position, so parent 101 gives 1011 to
        // 1014, and each model also carries its parent id as the fourth constructor argument.
        // ArrayList keeps insertion order, so the list reads well, medium, medium rare, rare.
        List<MeatBean> beefModelList=new ArrayList<>();
        beefModelList.add(beefMeatBean_w);
        beefModelList.add(beefMeatBean_m);
        beefModelList.add(beefMeatBean_mr);
        beefModelList.add(beefMeatBean_r);
        // The list is keyed by the parent's id, so a TYPE_VARIOUS meat's models are found with
        // meatListMap.get(meat.getId()); veal and lamb below follow the same pattern with ids 102
        // and 103.
        BaseUtil.meatListMap.put(beefMeatBean.getId(), beefModelList);

        // 小牛肉
        MeatBean vealMeatBean= new MeatBean(102, R.mipmap.meat_veal, getBaseContext().getResources().getString(R.string.meat_veal),MeatBean.TYPE_VARIOUS);
        MeatBean vealMeatBean_w= new MeatBean(1021, getBaseContext().getResources().getString(R.string.model_well),MeatBean.TYPE_VARIOUS_CHILD,102, TempBean.getTemp(74,165));
        MeatBean vealMeatBean_m= new MeatBean(1022, getBaseContext().getResources().getString(R.string.model_medium),MeatBean.TYPE_VARIOUS_CHILD,102,TempBean.getTemp(68,154));
        MeatBean vealMeatBean_mr= new MeatBean(1023, getBaseContext().getResources().getString(R.string.model_medium_rare),MeatBean.TYPE_VARIOUS_CHILD,102,TempBean.getTemp(60,140));
        MeatBean vealMeatBean_r= new MeatBean(1024, getBaseContext().getResources().getString(R.string.model_rare),MeatBean.TYPE_VARIOUS_CHILD,102,TempBean.getTemp(57,135));

        List<MeatBean> vealModelList=new ArrayList<>();
        vealModelList.add(vealMeatBean_w);
        vealModelList.add(vealMeatBean_m);
        vealModelList.add(vealMeatBean_mr);
        vealModelList.add(vealMeatBean_r);
        BaseUtil.meatListMap.put(vealMeatBean.getId(), vealModelList);

        // 羊肉
        MeatBean lambMeatBean= new MeatBean(103, R.mipmap.meat_lamb, getBaseContext().getResources().getString(R.string.meat_lamb),MeatBean.TYPE_VARIOUS);
        // Lamb uses the same target pairs as beef, model for model.
        MeatBean lambMeatBean_w= new MeatBean(1031, getBaseContext().getResources().getString(R.string.model_well),MeatBean.TYPE_VARIOUS_CHILD,103, TempBean.getTemp(77,171));
        MeatBean lambMeatBean_m= new MeatBean(1032, getBaseContext().getResources().getString(R.string.model_medium),MeatBean.TYPE_VARIOUS_CHILD,103,TempBean.getTemp(71,160));
        MeatBean lambMeatBean_mr= new MeatBean(1033, getBaseContext().getResources().getString(R.string.model_medium_rare),MeatBean.TYPE_VARIOUS_CHILD,103,TempBean.getTemp(63,145));
        MeatBean lambMeatBean_r= new MeatBean(1034, getBaseContext().getResources().getString(R.string.model_rare),MeatBean.TYPE_VARIOUS_CHILD,103,TempBean.getTemp(60,140));

        List<MeatBean> lambModelList=new ArrayList<>();
        lambModelList.add(lambMeatBean_w);
        lambModelList.add(lambMeatBean_m);
        lambModelList.add(lambMeatBean_mr);
        lambModelList.add(lambMeatBean_r);

        BaseUtil.meatListMap.put(lambMeatBean.getId(), lambModelList);

        // 猪肉
        MeatBean porkMeatBean= new MeatBean(104, R.mipmap.meat_pork, getBaseContext().getResources().getString(R.string.meat_pork),MeatBean.TYPE_COMMON, TempBean.getTemp(79,174));
        // 鸡肉
        MeatBean chickenMeatBean= new MeatBean(105, R.mipmap.meat_chicken, getBaseContext().getResources().getString(R.string.meat_chicken),MeatBean.TYPE_COMMON, TempBean.getTemp(79,174));
        // 火鸡肉
        MeatBean turkeyMeatBean= new MeatBean(106, R.mipmap.meat_turky, getBaseContext().getResources().getString(R.string.meat_turky),MeatBean.TYPE_COMMON, TempBean.getTemp(79,174));
        // 火腿肉
        MeatBean hamMeatBean= new MeatBean(107, R.mipmap.meat_ham, getBaseContext().getResources().getString(R.string.meat_ham),MeatBean.TYPE_COMMON, TempBean.getTemp(71,160));
        // 鱼类
        MeatBean fishMeatBean= new MeatBean(108, R.mipmap.meat_fish, getBaseContext().getResources().getString(R.string.meat_fish),MeatBean.TYPE_COMMON, TempBean.getTemp(64,145));
        // 自定义类肉
        MeatBean presetsMeatBean= new MeatBean(100, R.mipmap.meat_common, getBaseContext().getResources().getString(R.string.meat_custom),MeatBean.TYPE_CUSTOM, TempBean.getTemp(70,158));

        // The custom preset is stored here and, at the end of init(), in meatMap under id 100, but
        // it is never added to meatList, so iterating meatList skips it.
        BaseUtil.defaultPresetsBean=presetsMeatBean;

        // Insertion order sets meatList order: the three multi-model meats first, then the five
        // single-target meats, eight entries in all.
        BaseUtil.meatList.add(beefMeatBean);
        BaseUtil.meatList.add(vealMeatBean);
        BaseUtil.meatList.add(lambMeatBean);

        BaseUtil.meatList.add(porkMeatBean);
        BaseUtil.meatList.add(chickenMeatBean);
        BaseUtil.meatList.add(turkeyMeatBean);
        BaseUtil.meatList.add(hamMeatBean);
        BaseUtil.meatList.add(fishMeatBean);

        // meatMap ends with 21 entries: 8 from meatList, 4 models each for beef, veal and lamb,
        // and the preset. Every id among them is distinct, so no put replaces another bean.
        for(MeatBean bean : BaseUtil.meatList){
            BaseUtil.meatMap.put(bean.getId(),bean);
        }

        for (MeatBean bean : beefModelList){
            BaseUtil.meatMap.put(bean.getId(),bean);
        }

        for (MeatBean bean : vealModelList){
            BaseUtil.meatMap.put(bean.getId(),bean);
        }

        for (MeatBean bean : lambModelList){
            BaseUtil.meatMap.put(bean.getId(),bean);
        }

        BaseUtil.meatMap.put(presetsMeatBean.getId(),presetsMeatBean);
    }

}
