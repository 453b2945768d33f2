/*
 * Declares the account operations a user plugin provides: login variants, logout, account
 * switching, account center, gift codes, anti-addiction and real-name queries, product queries and
 * role data submission.
 */
package com.hn669.sdk;

public interface IHN669User extends IHN669Plugin
{
    static final int PLUGIN_TYPE = 1; 
    
    public void exit();
    
    public void login();
    
    public void loginCustom(String type);
    
    public void logout();
    
    public void postGiftCode(String code);
    
    public void queryAntiAddiction();
    
    public void queryProducts();
    
    public void realNameRegister();
    
    public boolean showAccountCenter();
    
    public void submitExtraData(HN669UserExtraData data);
    
    public void switchLogin();
}
