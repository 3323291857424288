/*
 * Unit tests for NetUtil's replies, the shared ThreadPool's recovery after failing tasks, and
 * ZipUtil's unpacking. The network test talks to the hosts that Jobs.backend() is expected to
 * answer for and to a closed loopback port; the pool test waits on each task with a latch before
 * sending the next; the zip test writes a real archive to a temp directory and unpacks it.
 */
package com.ralbetec.jalnoren.usercenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbetec.jalnoren.usercenter.Jobs;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules that every job's network call, the pool that runs them, and the lucky draw's prize package rest on. */
public class TransferRulesTest {

	@Test
	public void repliesEmptyBodiesAndFailures() throws Exception {
		Jobs.backend();
		// A route that answers nothing comes back as "", not null.
		assertEquals("", NetUtil.sendGetRequest("http://cms.example/api.php?s=Nothing/here"));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", "13800000001"));
		Map<String, String> taken = NetUtil.getResult(
				"http://cms.service.example/api.php?s=User/check_username", params);
		assertEquals("0", taken.get("status"));
		assertTrue(taken.get("data").length() > 0);

		// No JSON object, or no server at all: an empty map, which the callers read as a failure.
		assertTrue(NetUtil.getResult("http://cms.example/api.php?s=Nothing/here", params).isEmpty());
		// Port 1 on loopback has nothing listening: getResult turns that into an empty map, while
		// sendGetRequest below lets the IOException out.
		assertTrue(NetUtil.getResult("http://127.0.0.1:1/api.php", params).isEmpty());
		try {
			NetUtil.sendGetRequest("http://127.0.0.1:1/api.php");
			// Thrown inside the try, this AssertionError is not an IOException, so it escapes the
			// catch and fails the test.
			throw new AssertionError("no IOException");
		} catch (IOException expected) {
			// the callers' catch shows the network message
		}
	}

	@Test
	public void thePoolRunsTasksAfterTasksThatThrew() throws Exception {
		ThreadPool.getInstance().close();
		try {
			// more failing tasks than the pool's four threads
			for (int i = 0; i < 5; i++) {
				final Thread[] worker = new Thread[1];
				final CountDownLatch ran = new CountDownLatch(1);
				ThreadPool.getInstance().execute(new Runnable() {
					public void run() {
						worker[0] = Thread.currentThread();
						ran.countDown();
						throw new IllegalStateException("a failing task");
					}
				});
				assertTrue("task " + i + " did not run", ran.await(5, TimeUnit.SECONDS));
				worker[0].join(5000);
			}
		} finally {
			ThreadPool.getInstance().close();
		}
	}

	@Test
	public void unzipsThePrizePackageFlat() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile();
		File zip = new File(dir, "prize.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : new String[] { "1.png", "2.png" }) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();

		File target = new File(dir, "prize");
		// The target folder does not exist yet; both entries must land directly in it.
		ZipUtil.unzip(zip, target);
		String[] names = target.list();
		Arrays.sort(names);
		assertEquals(Arrays.asList("1.png", "2.png"), Arrays.asList(names));
		// Reading 2.png back checks that the bytes were copied, not only the names.
		assertEquals("2.png", new String(Files.readAllBytes(new File(target, "2.png").toPath()), "UTF-8"));
	}
}
