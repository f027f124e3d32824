/*
 * Checks the input rules of the login, register and find-password screens, using the application
 * context and no server. InputChecker.checkInput takes the account rule from the AddAccountsUtils
 * config and returns EMPTY, NOT_MATCH or VALID. The AddAccountsUtils phone, password and SMS
 * checks return a boolean, and on failure they show a toast, as two of the asserts read back.
 */
package com.teltenex.accounts.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltenex.accounts.entities.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The input rules of the login, register and find-password screens. */
@RunWith(RobolectricTestRunner.class)
public class InputCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountRule() {
        // The account rule comes from the shipped config, not from the server.
        String rule = AddAccountsUtils.getConfig(context).getAccountRule();
        assertEquals(InputChecker.EMPTY, InputChecker.checkInput("", rule));
        assertEquals(InputChecker.NOT_MATCH, InputChecker.checkInput("12a4", rule));
        // Twenty-one digits, or a letter among digits, do not match, while eleven digits such as
        // 85291234567 do.
        assertEquals(InputChecker.NOT_MATCH, InputChecker.checkInput("123456789012345678901", rule));
        assertEquals(InputChecker.VALID, InputChecker.checkInput("85291234567", rule));
        // An empty rule accepts any input that is not empty.
        assertEquals(InputChecker.VALID, InputChecker.checkInput("anything", ""));
    }

    @Test
    public void phoneFollowsTheCountrysPattern() {
        // Without a chosen country, the mainland China entry is returned with code +86.
        Country china = AddAccountsUtils.getCountry(context);
        assertEquals("中国大陆", china.getName());
        assertEquals("+86", china.getCode());
        assertTrue(AddAccountsUtils.isPhoneNumberValid(context, "13912345678", china.getPattern()));
        assertFalse(AddAccountsUtils.isPhoneNumberValid(context, "12912345678", china.getPattern()));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Spaces inside an otherwise valid number make it fail.
        assertFalse(AddAccountsUtils.isPhoneNumberValid(context, "139 1234 5678", china.getPattern()));
    }

    @Test
    public void passwordAndSmsCode() {
        assertFalse(AddAccountsUtils.isPasswordValid(context, ""));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(AddAccountsUtils.isPasswordValid(context, "12345"));
        // Six non-ASCII characters fail, as does a five-character password; letters, digits, _ and
        // ! pass.
        assertFalse(AddAccountsUtils.isPasswordValid(context, "密码密码密码"));
        assertTrue(AddAccountsUtils.isPasswordValid(context, "abc_123!"));
        assertFalse(AddAccountsUtils.checkSmsCode(context, ""));
        assertFalse(AddAccountsUtils.checkSmsCode(context, "12a456"));
        // The code is checked as text, so a leading zero is kept; a letter among the digits fails.
        assertTrue(AddAccountsUtils.checkSmsCode(context, "012345"));
    }
}
