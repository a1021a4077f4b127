/*
 * Checks ContactData for two text formats and for Intent extras, Funcs.getValue key lookup with
 * its returned position, and Funcs.resizeBitmap scaling. Native graphics mode makes the resized
 * pixels real values that can be read back.
 */
package jp.co.velbemex.android.barcodescan.bean;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.velbemex.android.barcodescan.tool.Funcs;
import jp.co.velbemex.android.barcodescan.tool.ReadValue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeansAndToolsTest {

    @Test
    public void contactFormatOne() {
        // Format 1 uses semicolon-ended KEY:value fields. Repeated TEL fields fill tel1 and then
        // tel2, and fields that are missing read as "".
        ContactData data = new ContactData(1, "N:山田太郎;SOUND:やまだたろう;TEL:111;TEL:222;EMAIL:a@b.example;ADR:東京;");
        assertEquals("山田太郎", data.getName());
        assertEquals("やまだたろう", data.getPhonetic());
        assertEquals("111", data.getTel1());
        assertEquals("222", data.getTel2());
        assertEquals("a@b.example", data.getEmail1());
        assertEquals("東京", data.getAddress());
        assertEquals("", data.getNote());
        assertEquals("", data.getTwitter());
        // With only N given, tel2 comes back null rather than "".
        assertNull(new ContactData(1, "N:花子;").getTel2());
    }

    @Test
    public void contactFormatTwoAndIntent() {
        // Format 2 uses newline-separated fields, and a missing TEL2 reads as "".
        ContactData data = new ContactData(2, "MEMORY:メモ\nNAME1:花子\nNAME2:はなこ\nTEL1:333\nMAIL1:h@k.example\nTWITTER:hana");
        assertEquals("メモ", data.getNote());
        assertEquals("花子", data.getName());
        assertEquals("はなこ", data.getPhonetic());
        assertEquals("333", data.getTel1());
        assertEquals("", data.getTel2());
        assertEquals("h@k.example", data.getEmail1());
        assertEquals("", data.getTwitter());

        ContactData fromIntent = new ContactData(new Intent().putExtra("IntentKey_ab_name", "次郎").putExtra("IntentKey_ab_tel1", "444"));
        assertEquals("次郎", fromIntent.getName());
        assertEquals("444", fromIntent.getTel1());
        // Extras that are not set come back null.
        assertNull(fromIntent.getEmail1());
    }

    @Test
    public void getValueRules() {
        ReadValue value = Funcs.getValue("N:Taro;TEL:1;", "N", 0, ';');
        assertEquals("Taro", value.getValue());
        // The position is the index of the ';' after "Taro": "N:Taro" fills indexes 0 to 5, so ';'
        // is at 6. Passing it on lets the TEL lookup continue from there.
        assertEquals(6, value.getPos());
        assertEquals("1", Funcs.getValue("N:Taro;TEL:1;", "TEL", value.getPos(), ';').getValue());
        // A terminator of (char)0 ends the value at the line break.
        assertEquals("line", Funcs.getValue("A:line\r\nB:x", "A", 0, (char) 0).getValue());
        // A value with no terminator gives null, and so does a missing key.
        assertNull(Funcs.getValue("N:Taro", "N", 0, ';'));
        assertNull(Funcs.getValue("N:Taro;", "X", 0, ';'));
    }

    @Test
    public void resizeBitmap() {
        Bitmap src = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        // A 10x10 red bitmap becomes 32x32, and its corner pixels stay red.
        Bitmap resized = Funcs.resizeBitmap(src, 32);
        assertEquals(32, resized.getWidth());
        assertEquals(32, resized.getHeight());
        assertEquals(Color.RED, resized.getPixel(0, 0));
        assertEquals(Color.RED, resized.getPixel(31, 31));
    }
}
