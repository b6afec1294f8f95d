/*
 * Exercises the static checks CheckIdCard, CheckHuZhao, CheckGangAo and CheckTaiWan with numbers
 * they must accept and numbers they must refuse. It extends AppTestBase but makes no server calls.
 */
package com.ixlerio.trip;

import static com.ixlerio.trip.util.CheckIdNumberUtils.CheckGangAo;
import static com.ixlerio.trip.util.CheckIdNumberUtils.CheckHuZhao;
import static com.ixlerio.trip.util.CheckIdNumberUtils.CheckIdCard;
import static com.ixlerio.trip.util.CheckIdNumberUtils.CheckTaiWan;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckIdNumberUtilsTest extends AppTestBase {

    @Test
    public void idCardNeedsEighteenCharactersAndItsCheckDigit() {
        // Each accepted number has a refused twin that differs only in its last character, so that
        // character decides. A missing character, an extra character or a letter inside is refused
        // too.
        assertTrue(CheckIdCard("11010519491231002X"));
        assertTrue(CheckIdCard("440304199001011233"));
        assertFalse(CheckIdCard("110105194912310021"));
        assertFalse(CheckIdCard("440304199001011232"));
        assertFalse(CheckIdCard("44030419900101123"));
        assertFalse(CheckIdCard("4403041990010112333"));
        assertFalse(CheckIdCard("4403041990A1011233"));
    }

    @Test
    public void passportHongKongMacauAndTaiwanNumbers() {
        // CheckHuZhao accepts 5 and 9 letters or digits but refuses 4 characters, a hyphen, and 17
        // characters.
        assertTrue(CheckHuZhao("E12345678"));
        assertTrue(CheckHuZhao("ABCDE"));
        assertFalse(CheckHuZhao("E123"));
        assertFalse(CheckHuZhao("E1234-5678"));
        assertFalse(CheckHuZhao("E12345678901234567"));
        // CheckGangAo accepts H with eight digits and lower-case m with ten digits. It refuses a
        // leading C, and H with nine digits.
        assertTrue(CheckGangAo("H12345678"));
        assertTrue(CheckGangAo("m1234567890"));
        assertFalse(CheckGangAo("C12345678"));
        assertFalse(CheckGangAo("H123456789"));
        // CheckTaiWan accepts 8 or 10 digits but refuses 9 digits or a leading letter.
        assertTrue(CheckTaiWan("12345678"));
        assertTrue(CheckTaiWan("1234567890"));
        assertFalse(CheckTaiWan("123456789"));
        assertFalse(CheckTaiWan("T1234567"));
    }
}
