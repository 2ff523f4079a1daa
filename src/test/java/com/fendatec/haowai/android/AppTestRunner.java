package com.fendatec.haowai.android;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import server.NewsServer;

/**
 * Runs the app under Robolectric against the news server stand-in on 127.0.0.1: the server starts
 * before the first Application, its address goes to the "haowai.server" setting that
 * Constants.URL.HEAD reads, and its store is back to the seed data before each test.
 */
public class AppTestRunner extends RobolectricTestRunner {

	static final NewsServer SERVER;

	static {
		try {
			SERVER = new NewsServer(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		SERVER.start();
		System.setProperty("haowai.server", SERVER.getAddress());
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		SERVER.getStore().reset();
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
