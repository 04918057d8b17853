// Stand-in for the face-attendance server the xgcameralib tasks post to: /attendence/userRegister, userDelete, userQuery, faceAttendence on 127.0.0.1.
package com.ixlerix.xgcameralib.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Keeps users (ID, name, pictures) in memory. Pictures are compared as 32x32 grey levels: similarity
 * is 1 - mean difference / 255 over the cells that differ from the corner in either picture, and a
 * face is recognised as the user with the most similar picture when that reaches THRESHOLD. Requests
 * are multipart forms; answers are JSON with "code" 0 or -1 ("error" then says why).
 */
public class FaceServer
{
	private static final double THRESHOLD = 0.9;
	private static final int SIDE = 32;
	private static final int FOREGROUND = 16;
	
	private final HttpServer server;
	private final Map<String, User> users = new LinkedHashMap<>();
	
	private static class User
	{
		String name;
		List<int[]> pictures = new ArrayList<>();
	}
	
	/** Listens on 127.0.0.1 at port (0: a free one). */
	public FaceServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/attendence/", this::handle);
		server.start();
	}
	
	public int getPort()
	{
		return server.getAddress().getPort();
	}
	
	public void stop()
	{
		server.stop(0);
	}
	
	private void handle(HttpExchange ex) throws IOException
	{
		JSONObject answer;
		try
		{
			Map<String, byte[]> form = parseMultipart(ex);
			String path = ex.getRequestURI().getPath();
			synchronized (users)
			{
				answer = path.endsWith("/userRegister") ? register(form)
						: path.endsWith("/userDelete") ? delete(form)
						: path.endsWith("/userQuery") ? query(form)
						: path.endsWith("/faceAttendence") ? attendance(form)
						: error("未知接口");
			}
		}
		catch (RuntimeException | IOException e)
		{
			answer = error("请求有误: " + e.getMessage());
		}
		byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}
	
	private JSONObject register(Map<String, byte[]> form) throws IOException
	{
		String id = text(form, "userID"), name = text(form, "userName");
		int[] picture = grey(form.get("userPicture"));
		if (id.isEmpty() || picture == null)
			return error(id.isEmpty() ? "用户ID为空" : "图片无法解析");
		User user = users.computeIfAbsent(id, k -> new User());
		user.name = name;
		user.pictures.add(picture);
		JSONObject answer = ok();
		answer.put("curPicNum", user.pictures.size());
		answer.put("regSuccess", 1);
		return answer;
	}
	
	private JSONObject delete(Map<String, byte[]> form)
	{
		String id = text(form, "userID"), name = text(form, "userName");
		if (id.isEmpty() && name.isEmpty())
			return error("用户ID和用户名都为空");
		int removed = 0;
		for (Iterator<Map.Entry<String, User>> it = users.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry<String, User> e = it.next();
			if ((id.isEmpty() || id.equals(e.getKey())) && (name.isEmpty() || name.equals(e.getValue().name)))
			{
				it.remove();
				removed++;
			}
		}
		return removed > 0 ? ok() : error("用户不存在");
	}
	
	private JSONObject query(Map<String, byte[]> form)
	{
		String slice = text(form, "userIDSlice");
		for (Map.Entry<String, User> e : users.entrySet())
		{
			if (e.getKey().contains(slice))
			{
				JSONObject answer = ok();
				answer.put("userID", e.getKey());
				answer.put("userName", e.getValue().name);
				return answer;
			}
		}
		return error("没有匹配的用户");
	}
	
	private JSONObject attendance(Map<String, byte[]> form) throws IOException
	{
		int[] picture = grey(form.get("userPicture"));
		if (picture == null)
			return error("图片无法解析");
		String bestId = null;
		double best = 0;
		for (Map.Entry<String, User> e : users.entrySet())
		{
			for (int[] registered : e.getValue().pictures)
			{
				double similar = similarity(picture, registered);
				if (similar > best)
				{
					best = similar;
					bestId = e.getKey();
				}
			}
		}
		if (bestId == null || best < THRESHOLD)
			return error("未识别到注册用户");
		JSONObject answer = ok();
		answer.put("userID", bestId);
		answer.put("userName", users.get(bestId).name);
		answer.put("similarVal", Math.round(best * 1000) / 1000.0);
		return answer;
	}
	
	/** 1 - mean grey difference / 255 over the cells where either picture differs from its corner (the face). */
	private static double similarity(int[] a, int[] b)
	{
		long diff = 0;
		int n = 0;
		for (int i = 0; i < a.length; i++)
		{
			if (Math.abs(a[i] - a[0]) > FOREGROUND || Math.abs(b[i] - b[0]) > FOREGROUND)
			{
				diff += Math.abs(a[i] - b[i]);
				n++;
			}
		}
		return n == 0 ? 1 : 1 - diff / (255.0 * n);
	}
	
	/** The picture scaled to SIDE x SIDE grey levels (box average), or null if it is no image. */
	private static int[] grey(byte[] data) throws IOException
	{
		BufferedImage img = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		if (img == null)
			return null;
		int[] sum = new int[SIDE * SIDE], n = new int[SIDE * SIDE];
		for (int y = 0; y < img.getHeight(); y++)
		{
			for (int x = 0; x < img.getWidth(); x++)
			{
				int rgb = img.getRGB(x, y), i = y * SIDE / img.getHeight() * SIDE + x * SIDE / img.getWidth();
				sum[i] += (((rgb >> 16) & 0xFF) * 30 + ((rgb >> 8) & 0xFF) * 59 + (rgb & 0xFF) * 11) / 100;
				n[i]++;
			}
		}
		for (int i = 0; i < sum.length; i++)
			sum[i] = n[i] == 0 ? 0 : sum[i] / n[i];
		return sum;
	}
	
	private static String text(Map<String, byte[]> form, String name)
	{
		byte[] value = form.get(name);
		return value == null ? "" : new String(value, StandardCharsets.UTF_8);
	}
	
	private static JSONObject ok()
	{
		JSONObject answer = new JSONObject();
		answer.put("code", 0);
		return answer;
	}
	
	private static JSONObject error(String why)
	{
		JSONObject answer = new JSONObject();
		answer.put("code", -1);
		answer.put("error", why);
		return answer;
	}
	
	/** multipart/form-data: each part's name (from Content-Disposition) to its bytes. */
	private static Map<String, byte[]> parseMultipart(HttpExchange ex) throws IOException
	{
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0)
			throw new IOException("not multipart: " + type);
		// a CRLF in front, so that every boundary reads "CRLF--boundary"
		byte[] data = ("\r\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delim = ("\r\n--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (int pos = indexOf(data, delim, 0); pos >= 0 && !"--".equals(new String(data, pos + delim.length, 2, StandardCharsets.ISO_8859_1)); )
		{
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos + delim.length);
			int next = headEnd < 0 ? -1 : indexOf(data, delim, headEnd + 4);
			if (next < 0)
				throw new IOException("truncated multipart body");
			String head = new String(data, pos, headEnd - pos, StandardCharsets.UTF_8);
			int nameAt = head.indexOf("name=\"");
			if (nameAt >= 0)
				parts.put(head.substring(nameAt + 6, head.indexOf('"', nameAt + 6)), Arrays.copyOfRange(data, headEnd + 4, next));
			pos = next;
		}
		return parts;
	}
	
	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		outer:
		for (int i = from; i + pattern.length <= data.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
