/*
 * Fills each annotated field declared directly on the target's class, private ones included, with
 * the view found under root. When onClick is set it registers the target as that view's click
 * listener, so the target must then implement OnClickListener.
 */
package com.garvinor.doutu.view;

import android.view.View;

import java.lang.reflect.Field;

/** 根据@InjectView注解自动注入控件 */
public class ViewAnotationUtil {

	public static void autoInjectAllField(Object target, View root) {
		for (Field field : target.getClass().getDeclaredFields()) {
			InjectView inject = field.getAnnotation(InjectView.class);
			if (inject == null) {
				continue;
			}
			View view = root.findViewById(inject.id());
			field.setAccessible(true);
			try {
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (inject.onClick()) {
				view.setOnClickListener((View.OnClickListener) target);
			}
		}
	}
}
