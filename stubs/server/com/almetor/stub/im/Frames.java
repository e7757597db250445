package com.almetor.stub.im;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server side of the chat socket's framing (the app's side is com.im.builder.ConvertMessage and
 * com.im.handler.ClientHandler): 2 bytes unsigned big-endian length, the JSON text in UTF-8, one 0x00 byte;
 * the length counts the JSON bytes and the 0x00, not its own 2 bytes.
 */
public final class Frames {

	private Frames() {
	}

	/** One frame holding the JSON text. */
	public static byte[] encode(String json) {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		int len = data.length + 1;
		if (len > 0xFFFF) throw new IllegalArgumentException("frame too long: " + len);
		byte[] out = new byte[data.length + 3];
		out[0] = (byte) (len >> 8);
		out[1] = (byte) len;
		System.arraycopy(data, 0, out, 2, data.length);
		return out;
	}

	/** Cuts a byte stream into the JSON texts of its frames, wherever the reads happen to end. */
	public static class Decoder {
		private byte[] buf = new byte[4096];
		private int n;

		/** Takes the next bytes read; returns the frames they complete (none, one or several). */
		public List<String> feed(byte[] b, int off, int len) {
			if (n + len > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, n + len));
			System.arraycopy(b, off, buf, n, len);
			n += len;
			List<String> frames = new ArrayList<>();
			int p = 0;
			while (n - p >= 2) {
				int flen = ((buf[p] & 0xFF) << 8) | (buf[p + 1] & 0xFF);
				if (n - p - 2 < flen) break;
				frames.add(new String(buf, p + 2, Math.max(0, flen - 1), StandardCharsets.UTF_8));
				p += 2 + flen;
			}
			System.arraycopy(buf, p, buf, 0, n - p);
			n -= p;
			return frames;
		}
	}
}
