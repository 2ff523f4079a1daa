/*
 * Reads a field's Name annotation. When the annotation is absent or its name is empty, the field's
 * own name and sort 0 are used, and any sort that was set is ignored.
 */
package com.fendatec.haowai.android.annotation;

import java.lang.reflect.Field;

public class AnnotationUtils {
	private static String getName(Field field) {
		Name name = field.getAnnotation(Name.class);
		return name == null || name.name().isEmpty() ? field.getName() : name
				.name();
	}

	private static int getSort(Field field) {
		Name name = field.getAnnotation(Name.class);
		return name == null || name.name().isEmpty() ? 0 : name.sort();
	}
}
