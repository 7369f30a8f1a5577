/*
 * Tests the phone check that guards a member's order list, driven through its real widgets. A
 * ten-digit number is refused at once, with no code sent. An eleven-digit number sends a code and
 * starts a 60-second countdown on the send button. A wrong code and a malformed code are both
 * refused, and the check stays on top. When the countdown runs out the button resets, and the
 * server's own code then opens that member's order list and closes the check.
 */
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

/** The phone check, opened with the intent the header's order icon builds (type 2). */
public class PhoneCheckTest extends OrderingAppTest {

    @Test
    public void onlyTheServersCodeOpensTheOrderListOfThatMember() {
        Activity check = runner.start(UserValidationActivity.buildIntent(RuntimeEnvironment.getApplication(), null, null, 0, UserValidationActivity.TYPE_ORDER_LIST));
        Button send = check.findViewById(R.id.timeButton);
        EditText phone = check.findViewById(R.id.te_phone);
        // Ten digits, one short of a mobile number, so the refusal comes before any request: the
        // button stays usable and the server holds no code for it.
        phone.setText("1380013800");
        send.performClick();
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(send.isEnabled());
        assertNull(server.lastSmsCode("1380013800"));

        // Eleven digits are accepted: the button is disabled at once and its label becomes the
        // first countdown value.
        phone.setText("13800138000");
        send.performClick();
        assertFalse(send.isEnabled());
        assertEquals("60秒", send.getText().toString());
        assertTrue(runner.runUntil(() -> "验证码已发送".equals(toast()), 10000));
        String code = server.lastSmsCode("13800138000");
        EditText codeField = check.findViewById(R.id.te_code);
        // Picks a six-digit code that cannot equal the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.bt_next).performClick();
        assertTrue(runner.runUntil(() -> "验证码错误".equals(toast()), 10000));
        assertSame(check, runner.top);
        // A letter and only four characters, so the format toast is checked right after the click,
        // with no wait for a reply.
        codeField.setText("12a4");
        check.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入正确的验证码", toast());
        // Fifty seconds of main-looper time stay inside the 60-second countdown; the next eleven
        // bring the total to 61, past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        codeField.setText(code);
        check.findViewById(R.id.bt_next).performClick();
        assertTrue(runner.runUntil(() -> runner.top instanceof OrderListActivity, 10000));
        assertTrue(check.isFinishing());
        // 新号码在服务器上成了会员2
        assertEquals(2, runner.top.getIntent().getIntExtra("memberId", 0));
    }
}
