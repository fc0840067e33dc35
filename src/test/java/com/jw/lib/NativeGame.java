/*
 * Test double for the native game. Robolectric shadows replace the native callbacks of JWBilling
 * and JWNetwork, and each call becomes one line of text added to a shared queue. Tests clear calls
 * before starting and then take the lines in arrival order with next.
 */
package com.jw.lib;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// 네이티브 게임 쪽: JWBilling / JWNetwork 의 native 콜백이 받은 것을 차례로 기록한다
public class NativeGame {
	public static final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

	public static String next() throws InterruptedException {
		// Returns null after 10 seconds if nothing arrives, so a missing callback fails an
		// assertion instead of hanging the test.
		return calls.poll(10, TimeUnit.SECONDS);
	}

	// NativeCReadCB 가 받은 패킷을 한 줄로
	public static String read(int cmd, byte[] header, int headerLength, byte[] data, int length) {
		// Compares content by hashing the first headerLength header bytes and the first length
		// data bytes, so equal packets give equal lines; an empty body is written as 0.
		return "read " + cmd + " " + Arrays.hashCode(Arrays.copyOf(header, headerLength)) + " " + length + " "
				+ (length == 0 ? 0 : Arrays.hashCode(Arrays.copyOf(data, length)));
	}

	@Implements(JWBilling.class)
	public static class Billing {
		@Implementation
		public static void NativeCBillCB(int nResult, int nState) {
			calls.add("bill " + nResult + "," + nState);
		}
	}

	@Implements(JWNetwork.class)
	public static class Network {
		@Implementation
		public static void NativeCReadCB(int cmd, byte[] header, int headerLength, byte[] data, int length) {
			calls.add(read(cmd, header, headerLength, data, length));
		}

		@Implementation
		public static void NativeCDisconnectCB(int cmd) {
			calls.add("disconnect " + cmd);
		}

		@Implementation
		public static void getReward(int billNum, int cash) {
			calls.add("reward " + billNum + "," + cash);
		}
	}
}
