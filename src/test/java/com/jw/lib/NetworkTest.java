/*
 * Robolectric tests for JWNetwork. A real loopback socket carries packets both ways, the
 * byte-order helpers are checked against hand-built arrays, and the device helpers are read
 * against shadowed system services. Incoming traffic is seen through NativeGame.Network, which
 * records NativeCReadCB and NativeCDisconnectCB calls in order. Every packet here is a 16-byte
 * header holding length and command, followed by that many body bytes.
 */
package com.jw.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.tw.mirizo.KnightWars;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 게임 서버 연결과 네이티브 게임이 부르는 도우미들
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Network.class)
public class NetworkTest {
	KnightWars game;

	@Before
	public void startGame() {
		NativeGame.calls.clear();
		game = Robolectric.buildActivity(KnightWars.class).setup().get();
	}

	static byte[] packet(int cmd, int length) {
		// The length and command are written at JWNetwork's offsets with its own byte-order
		// helpers, so the game's reader sees a header in the format it expects.
		byte[] packet = new byte[16 + length];
		JWNetwork.reverseIntToByte4(packet, length, JWNetwork.OFFSET_LENGTH);
		JWNetwork.reverseIntToByte2(cmd, packet, JWNetwork.OFFSET_CMD);
		// Body bytes depend on index and command so that packets differ; (byte) keeps the low 8
		// bits, e.g. i=16 and cmd=7 give 503, stored as 0xF7, or -9.
		for (int i = 16; i < packet.length; i++)
			packet[i] = (byte) (i * 31 + cmd);
		return packet;
	}

	/**
	 * The line the shadow should record when this packet is read whole: its command, its 16-byte
	 * header and its body.
	 */
	static String expected(byte[] packet) {
		return NativeGame.read(JWNetwork.reverseByte2ToInt(packet, JWNetwork.OFFSET_CMD), packet, 16,
				Arrays.copyOfRange(packet, 16, packet.length), packet.length - 16);
	}

	@Test
	public void packetsReachTheGameWholeAndInOrder() throws Exception {
		// Port 0 lets the system choose a free port, so the test does not clash with another
		// listener.
		try (ServerSocket server = new ServerSocket(0)) {
			assertTrue(JWNetwork.connect("127.0.0.1", server.getLocalPort()));
			Socket peer = server.accept();

			byte[] sent = packet(7, 100);
			// Header and body are passed separately but must reach the peer back to back, byte for
			// byte.
			assertTrue(JWNetwork.sendPacket(sent, 16, Arrays.copyOfRange(sent, 16, sent.length), 100));
			byte[] received = new byte[sent.length];
			new DataInputStream(peer.getInputStream()).readFully(received);
			assertArrayEquals(sent, received);

			// Bodies from 0 to 20000 bytes written back to back check that the reader splits the
			// stream at each header's length, not at read boundaries.
			byte[][] packets = { packet(1, 0), packet(2, 10), packet(3, 5000), packet(4, 20000), packet(5, 3) };
			OutputStream out = peer.getOutputStream();
			for (byte[] p : packets)
				out.write(p);
			byte[] split = packet(6, 300);
			// The last packet goes out in 7-byte pieces with a flush and a pause after each, so it
			// arrives over many reads and must still be delivered once and whole.
			for (int from = 0; from < split.length; from += 7) {
				out.write(split, from, Math.min(7, split.length - from));
				out.flush();
				Thread.sleep(1);
			}
			for (byte[] p : packets)
				assertEquals(expected(p), NativeGame.next());
			assertEquals(expected(split), NativeGame.next());

			peer.close();
			// Closing the peer ends the stream; the game is told disconnect with command 0, and
			// isConnect turns false.
			assertEquals("disconnect 0", NativeGame.next());
			assertFalse(JWNetwork.isConnect());
		}
	}

	@Test
	public void connectWhereNothingListensFails() throws Exception {
		int port;
		// The socket closes at once, leaving a port that nothing listens on.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		assertFalse(JWNetwork.connect("127.0.0.1", port));
		// After the failed connect, sending returns false instead of throwing.
		assertFalse(JWNetwork.sendPacket(new byte[16], 16, null, 0));
	}

	@Test
	public void codecs() {
		String text = "나이트워즈 KW";
		// Text is UTF-16 little-endian both ways; a copy padded with zero bytes to 40 still
		// decodes to the same text, so trailing zeros are dropped.
		assertArrayEquals(text.getBytes(StandardCharsets.UTF_16LE), JWNetwork.JniUTFEncoding(text));
		byte[] padded = Arrays.copyOf(JWNetwork.JniUTFEncoding(text), 40);
		assertEquals(text, JWNetwork.JniUTFDecoding(padded));

		byte[] buffer = new byte[8];
		// Writes least significant byte first at offset 1: 0x81020304 becomes 04 03 02 81 in bytes
		// 1 to 4, and the sign bit survives the round trip.
		JWNetwork.reverseIntToByte4(buffer, 0x81020304, 1);
		assertArrayEquals(new byte[] { 0, 4, 3, 2, (byte) 0x81, 0, 0, 0 }, buffer);
		assertEquals(0x81020304, JWNetwork.reverseByte4ToInt(buffer, 1));
		// The two-byte helpers give back 0xBEEF as the unsigned value 48879, not as a negative
		// short.
		JWNetwork.reverseIntToByte2(0xBEEF, buffer, 6);
		assertEquals(0xBEEF, JWNetwork.reverseByte2ToInt(buffer, 6));
		assertEquals(0x04030281, JWNetwork.reverseOrder(0x81020304));

		// float2bytes stores the IEEE bits in the same order reverseByte4ToInt reads; arr2float
		// reads the float back even with extra bytes after it.
		byte[] f = JWNetwork.float2bytes(-12.5f);
		assertEquals(Float.floatToIntBits(-12.5f), JWNetwork.reverseByte4ToInt(f, 0));
		assertEquals(-12.5f, JWNetwork.arr2float(Arrays.copyOf(f, 6), 0), 0f);

		// Unlike the 2- and 4-byte helpers, the 8-byte writer puts the highest byte first, so
		// buffer[0] is 0x88.
		JWNetwork.reverseLongToByte8(buffer, 0x8877665544332211L, 0);
		assertEquals((byte) 0x88, buffer[0]);
		assertEquals(0x8877665544332211L, JWNetwork.reverseByte8ToLong(buffer, 0));
	}

	@Test
	public void deviceFacts() {
		// Reading the line number needs READ_PHONE_STATE.
		shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("+82-10-1234-5678");
		// The +82 prefix becomes a leading 0 and the dashes are removed: +82-10-1234-5678 gives
		// 01012345678.
		assertEquals("01012345678", JWNetwork.JniGetPhoneNum());
		// With no line number, JniGetPhoneNum falls back to the 36-character device UUID.
		shadowOf(phone).setLine1Number("");
		String uuid = JWNetwork.getUUId();
		assertEquals(uuid, JWNetwork.JniGetPhoneNum());
		assertEquals(36, uuid.length());

		assertEquals(Build.MODEL, JWNetwork.JniGetModel());
		assertEquals(KnightWars.getGcmKey(), JWNetwork.JniGetGcmKey());
		// Type 1 and the unknown type 99 give the same value, while 10 and 11 give the packed
		// market codes.
		assertEquals(1247236939, JWNetwork.JniGetIdentifier(1));
		assertEquals(0x4A574750, JWNetwork.JniGetIdentifier(10)); // "JWGP"
		assertEquals(0x4A57484D, JWNetwork.JniGetIdentifier(11)); // "JWHM"
		assertEquals(1247236939, JWNetwork.JniGetIdentifier(99));
	}

	@Test
	public void openUrlAndVibrate() throws Exception {
		JWNetwork.JniOpenUrl("http://example.com/notice");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com/notice"), view.getData());

		JWNetwork.jniVibrate(150);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		for (int i = 0; i < 100 && shadowOf(vibrator).getMilliseconds() != 150; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(150, shadowOf(vibrator).getMilliseconds());
	}
}
