/*
 * Turns a tap on a life-service item into a screen launch. Ids map to activity classes through a
 * fixed static table, and the id "more" opens the full service list instead. For a known id,
 * handleItemClick moves it to the end of the caller's recent list, reports a usage event and
 * starts the screen with the item's name as its title. Unknown ids and null input do nothing.
 */
package com.taltedex.calendar.lifeServices.utils;

import android.app.Activity;
import android.content.Intent;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.CrazyDreamActivity;
import com.taltedex.calendar.lifeServices.HoroscopeFortuneActivity;
import com.taltedex.calendar.lifeServices.HoroscopePairingActivity;
import com.taltedex.calendar.lifeServices.HuangLiActivity;
import com.taltedex.calendar.lifeServices.IdiomActivity;
import com.taltedex.calendar.lifeServices.LotteryActivity;
import com.taltedex.calendar.lifeServices.MoreLifeActivity;
import com.taltedex.calendar.lifeServices.NewDreamActivity;
import com.taltedex.calendar.lifeServices.OilPriceActivity;
import com.taltedex.calendar.lifeServices.PhoneLocationActivity;
import com.taltedex.calendar.lifeServices.TaxExchangeActivity;
import com.taltedex.calendar.lifeServices.TodayHistoryActivity;
import com.taltedex.calendar.lifeServices.ZodiacPairingActivity;
import com.taltedex.calendar.lifeServices.entities.LifeServicesItem;
import com.taltedex.calendar.lifeServices.entities.LifeServicesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打开一项生活服务：服务器给出的生活服务 id 对应到页面，"more" 打开全部服务列表
 */
public class LifeItemUtils {

    public static final String MORE_ID = "more";

    /**
     * Filled once when the class loads and only read afterwards.
     */
    private static final Map<String, Class<? extends Activity>> SCREENS = new HashMap<String, Class<? extends Activity>>();

    static {
        SCREENS.put("xxjm", NewDreamActivity.class);            // 解梦
        SCREENS.put("zgjm", CrazyDreamActivity.class);          // 周公解梦
        SCREENS.put("xzys", HoroscopeFortuneActivity.class);    // 星座运势
        SCREENS.put("xzpd", HoroscopePairingActivity.class);    // 星座配对
        SCREENS.put("sxpd", ZodiacPairingActivity.class);       // 生肖配对
        SCREENS.put("cpkj", LotteryActivity.class);             // 彩票开奖
        SCREENS.put("yjcx", OilPriceActivity.class);            // 油价查询
        SCREENS.put("sjgsd", PhoneLocationActivity.class);      // 手机号归属地
        SCREENS.put("lssdjt", TodayHistoryActivity.class);      // 历史上的今天
        SCREENS.put("hlcx", TaxExchangeActivity.class);         // 汇率换算
        SCREENS.put("cycd", IdiomActivity.class);               // 成语词典
        SCREENS.put("hlrl", HuangLiActivity.class);             // 黄历
    }

    /**
     * @param recentIds 最近使用的 id，最后一个是最近打开的；调用者随后保存它
     * @param allItems  全部生活服务，"更多"列表用
     * @param typeList  服务分类，"更多"列表按它分组
     */
    public static void handleItemClick(Activity activity, LifeServicesItem item, ArrayList<String> recentIds,
                                       List<LifeServicesItem> allItems, List<String> typeList) {
        if (activity == null || item == null || item.getItemId() == null) {
            return;
        }
        String id = item.getItemId();
        if (MORE_ID.equals(id)) {
            // The "more" entry is left out so the full list does not contain a link to itself.
            ArrayList<LifeServicesItem> items = new ArrayList<LifeServicesItem>();
            for (LifeServicesItem lifeItem : allItems) {
                if (!MORE_ID.equals(lifeItem.getItemId())) {
                    items.add(lifeItem);
                }
            }
            Intent intent = new Intent(activity, MoreLifeActivity.class);
            intent.putExtra("lifeServicesItems", items);
            // typeList is copied into an ArrayList because the extra needs a Serializable list and
            // the parameter is a plain List.
            intent.putExtra("typeList", new ArrayList<String>(typeList));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            return;
        }
        Class<? extends Activity> screen = SCREENS.get(id);
        // An id with no screen stops here, before the recent list or the usage event are touched.
        if (screen == null) {
            return;
        }
        if (recentIds != null) {
            // Removing and then adding moves the id to the end, so [a, b, c] becomes [b, c, a]
            // after a tap on a. A new id is simply appended.
            recentIds.remove(id);
            recentIds.add(id);
        }
        new LifeServicesManager(activity).sendLifeAppEvent(id);
        Intent intent = new Intent(activity, screen);
        // IdiomActivity reads this "title" extra for its header.
        intent.putExtra("title", item.getItemName());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
