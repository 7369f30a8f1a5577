package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zalsalia.person.fireworksconvergence.activity.OrderListActivity;
import com.zalsalia.person.fireworksconvergence.activity.UserValidationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the phone check, opened with the intent the header's order icon builds (type 2). */
public class PhoneCheckTest extends OrderingAppTest {
    private static final String NEW_PHONE = "13800138000";

    private Activity open() {
        return runner.start(UserValidationActivity.buildIntent(RuntimeEnvironment.getApplication(), null, null, 0, UserValidationActivity.TYPE2));
    }

    @Test
    public void codeFromTheServerOpensTheOrderListOfThatMember() {
        Activity check = open();
        Button send = check.findViewById(R.id.timeButton);
        EditText phone = check.findViewById(R.id.te_phone);
        phone.setText("1380013800");
        send.performClick();
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(send.isEnabled());
        assertNull(server.lastSmsCode("1380013800"));

        phone.setText(NEW_PHONE);
        send.performClick();
        assertFalse(send.isEnabled());
        assertEquals("60秒", send.getText().toString());
        assertTrue(runner.runUntil(() -> "验证码已发送".equals(toast()), 10000));
        String code = server.lastSmsCode(NEW_PHONE);

        EditText codeField = check.findViewById(R.id.te_code);
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.bt_next).performClick();
        assertTrue(runner.runUntil(() -> "验证码错误".equals(toast()), 10000));
        assertSame(check, runner.top);

        codeField.setText(code);
        check.findViewById(R.id.bt_next).performClick();
        assertTrue(runner.runUntil(() -> runner.top instanceof OrderListActivity, 10000));
        assertTrue(check.isFinishing());
        int memberId = server.data().getAsJsonArray("members").get(1).getAsJsonObject().get("member_id").getAsInt();
        assertEquals(memberId, runner.top.getIntent().getIntExtra("memberId", 0));
    }

    @Test
    public void codeOfWrongFormatIsRefusedAndTheCountdownEnds() {
        Activity check = open();
        ((EditText) check.findViewById(R.id.te_phone)).setText(PHONE);
        Button send = check.findViewById(R.id.timeButton);
        send.performClick();
        assertTrue(runner.runUntil(() -> "验证码已发送".equals(toast()), 10000));
        ((EditText) check.findViewById(R.id.te_code)).setText("12a4");
        check.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入正确的验证码", toast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }
}
