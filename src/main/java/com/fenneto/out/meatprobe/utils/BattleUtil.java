/*
 * Maps a power reading linearly onto 0–100, clamped at 2100 and 2600; 2350 gives 50.
 */
package com.fenneto.out.meatprobe.utils;

public class BattleUtil {
    public static int getBattle(int power){
        if (power >= 2600) {
            return 100;
        }else if(power <= 2100){
            return 0;
        }else{
            return (power - 2100) / 5;
        }
    }
}
