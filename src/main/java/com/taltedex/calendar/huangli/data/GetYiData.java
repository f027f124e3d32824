/*
 * Removes, from one space-separated list of almanac items, every item that appears in a second
 * whitespace-separated list, and returns "无" when nothing is left.
 */
package com.taltedex.calendar.huangli.data;

import com.taltedex.calendar.weather.utils.StringUtil;

public class GetYiData {


    public static String removeExcludedItems(final String excluded,String origin) {

        if(StringUtil.isEmpty(excluded)){
            return StringUtil.isEmpty(origin)?"无":origin;
        }
        if(StringUtil.isEmpty(origin)){
            return "无";
        }

        if(!StringUtil.isEmpty(excluded)){

            // Each token is removed in two passes: first together with its trailing space, then on
            // its own. The second pass catches a token at the end of the list. Example: excluded
            // "祭祀 出行" and origin "祭祀 嫁娶 出行" give "嫁娶 ". Tokens containing 馀事勿取 are never removed.
            String []excludedArray = excluded.split("\\s+");

            for(int i = 0 ; i < excludedArray.length ; i++){

                if(excludedArray[i] != null && origin.contains(excludedArray[i]) && !(excludedArray[i].contains("馀事勿取"))){
                    origin = origin.replace(excludedArray[i] + " " ,"");
                }
            }

            for(int i = 0 ; i < excludedArray.length ; i++){

                if(excludedArray[i] != null && origin.contains(excludedArray[i]) && !(excludedArray[i].contains("馀事勿取"))){
                    origin = origin.replace(excludedArray[i] ,"");
                }
            }

        }

        return !origin.equals("")?origin:"无";

    }

}
