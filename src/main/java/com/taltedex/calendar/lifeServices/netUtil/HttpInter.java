package com.taltedex.calendar.lifeServices.netUtil;

import com.taltedex.calendar.lifeServices.entities.SingleTaxBean;

/**
 * 汇率数据接口，由 NetUtil 生成实现：@GET 给出请求的路径和参数，%s 依次换成方法的参数
 */
public interface HttpInter {

    /**
     * 1 个 fromCode 货币可以换多少 toCode 货币
     */
    @GET("/data/exchange/currency?key=%s&from=%s&to=%s")
    SingleTaxBean getCurrencyExchange(String key, String fromCode, String toCode);

    /**
     * 支持换算的全部货币
     */
    @GET("/data/exchange/list?key=%s")
    TaxExchangeBean getCurrencyList(String key);
}
