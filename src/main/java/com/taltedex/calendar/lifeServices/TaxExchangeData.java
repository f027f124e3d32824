/*
 * Holds the inputs and results of a salary tax calculation as strings so data-binding layouts can
 * show and edit them. Every field is read through a @Bindable getter, and each setter stores the
 * value and then notifies the binding system for that one property, so bound views refresh only
 * the changed field. minAmount and maxAmount are plain public doubles that raise no notification.
 */
package com.taltedex.calendar.lifeServices;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class TaxExchangeData extends BaseObservable {

    private String monthlySalary;//月工资收入
    private String yearlyBonus;//年度奖金收入
    private String socialInsurance;//社保或其他
    private String housingFund;//公积金
    private String specialDeduction;//专项附加扣除
    private String taxableIncome;//应纳税所得额

    private String taxRate ; //税率
    private String quickDeduction;//速算扣除数
    private String withholding;//预扣税额

    /**
     * These are public and unobserved, so writing them changes no bound view, unlike the String
     * fields that go through setters.
     */
    public double minAmount ;
    public double maxAmount ;

    /**
     * Takes all nine values in field order; nothing is parsed or validated, so null or non-numeric
     * strings are stored as given, and no change notification fires during construction.
     */
    public TaxExchangeData(String monthlySalary, String yearlyBonus, String socialInsurance, String housingFund,
            String specialDeduction, String taxableIncome, String taxRate, String quickDeduction, String withholding) {
        this.monthlySalary = monthlySalary;
        this.yearlyBonus = yearlyBonus;
        this.socialInsurance = socialInsurance;
        this.housingFund = housingFund;
        this.specialDeduction = specialDeduction;
        this.taxableIncome = taxableIncome;
        this.taxRate = taxRate;
        this.quickDeduction = quickDeduction;
        this.withholding = withholding;
    }

    @Bindable
    public String getTaxRate() {
        return taxRate;
    }

    @Bindable
    public String getQuickDeduction() {
        return quickDeduction;
    }

    @Bindable
    public String getWithholding() {
        return withholding;
    }

    @Bindable
    public String getMonthlySalary() {
        return monthlySalary;
    }

    @Bindable
    public String getYearlyBonus() {
        return yearlyBonus;
    }

    @Bindable
    public String getSocialInsurance() {
        return socialInsurance;
    }

    @Bindable
    public String getHousingFund() {
        return housingFund;
    }

    @Bindable
    public String getSpecialDeduction() {
        return specialDeduction;
    }

    @Bindable
    public String getTaxableIncome() {
        return taxableIncome;
    }

    // The numbers passed to notifyPropertyChanged are the generated binding property ids.
    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
        // The value is assigned before notifying, so observers that read getTaxRate during the
        // callback see the new value.
        notifyPropertyChanged(3);
    }

    public void setQuickDeduction(String quickDeduction) {
        this.quickDeduction = quickDeduction;
        notifyPropertyChanged(4);
    }

    public void setWithholding(String withholding) {
        this.withholding = withholding;
        notifyPropertyChanged(5);
    }

    public void setMonthlySalary(String monthlySalary) {
        this.monthlySalary = monthlySalary;
        notifyPropertyChanged(6);
    }

    public void setYearlyBonus(String yearlyBonus) {
        this.yearlyBonus = yearlyBonus;
        notifyPropertyChanged(7);
    }

    public void setSocialInsurance(String socialInsurance) {
        this.socialInsurance = socialInsurance;
        notifyPropertyChanged(8);
    }

    public void setHousingFund(String housingFund) {
        this.housingFund = housingFund;
        notifyPropertyChanged(9);
    }

    public void setSpecialDeduction(String specialDeduction) {
        this.specialDeduction = specialDeduction;
        notifyPropertyChanged(10);
    }

    public void setTaxableIncome(String taxableIncome) {
        this.taxableIncome = taxableIncome;
        notifyPropertyChanged(11);
    }
}
