/*
 * Holds the three currencies of the exchange converter (code, name and amount of each) as strings
 * so the data-binding layout can show them. Every field is read through a @Bindable getter, and
 * each setter stores the value and then notifies the binding system for that one property, so
 * bound views refresh only the changed field. rate2 and rate3 (one unit of currency 1 in currency
 * 2 / 3) are plain public doubles that raise no notification.
 */
package com.taltedex.calendar.lifeServices;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.taltedex.calendar.BR;

public class TaxExchangeData extends BaseObservable {

    private String code1;//第一种货币代码
    private String name1;//第一种货币名称
    private String code2;//第二种货币代码
    private String name2;//第二种货币名称
    private String code3;//第三种货币代码
    private String name3;//第三种货币名称

    private String amount1 ;//第一种货币金额
    private String amount2;//第二种货币金额
    private String amount3;//第三种货币金额

    /**
     * These are public and unobserved, so writing them changes no bound view, unlike the String
     * fields that go through setters.
     */
    public double rate2 ;
    public double rate3 ;

    /**
     * Takes all nine values in field order; nothing is parsed or validated, so null or non-numeric
     * strings are stored as given, and no change notification fires during construction.
     */
    public TaxExchangeData(String code1, String name1, String code2, String name2,
            String code3, String name3, String amount1, String amount2, String amount3) {
        this.code1 = code1;
        this.name1 = name1;
        this.code2 = code2;
        this.name2 = name2;
        this.code3 = code3;
        this.name3 = name3;
        this.amount1 = amount1;
        this.amount2 = amount2;
        this.amount3 = amount3;
    }

    @Bindable
    public String getAmount1() {
        return amount1;
    }

    @Bindable
    public String getAmount2() {
        return amount2;
    }

    @Bindable
    public String getAmount3() {
        return amount3;
    }

    @Bindable
    public String getCode1() {
        return code1;
    }

    @Bindable
    public String getName1() {
        return name1;
    }

    @Bindable
    public String getCode2() {
        return code2;
    }

    @Bindable
    public String getName2() {
        return name2;
    }

    @Bindable
    public String getCode3() {
        return code3;
    }

    @Bindable
    public String getName3() {
        return name3;
    }

    public void setAmount1(String amount1) {
        this.amount1 = amount1;
        // The value is assigned before notifying, so observers that read getAmount1 during the
        // callback see the new value.
        notifyPropertyChanged(BR.amount1);
    }

    public void setAmount2(String amount2) {
        this.amount2 = amount2;
        notifyPropertyChanged(BR.amount2);
    }

    public void setAmount3(String amount3) {
        this.amount3 = amount3;
        notifyPropertyChanged(BR.amount3);
    }

    public void setCode1(String code1) {
        this.code1 = code1;
        notifyPropertyChanged(BR.code1);
    }

    public void setName1(String name1) {
        this.name1 = name1;
        notifyPropertyChanged(BR.name1);
    }

    public void setCode2(String code2) {
        this.code2 = code2;
        notifyPropertyChanged(BR.code2);
    }

    public void setName2(String name2) {
        this.name2 = name2;
        notifyPropertyChanged(BR.name2);
    }

    public void setCode3(String code3) {
        this.code3 = code3;
        notifyPropertyChanged(BR.code3);
    }

    public void setName3(String name3) {
        this.name3 = name3;
        notifyPropertyChanged(BR.name3);
    }
}
