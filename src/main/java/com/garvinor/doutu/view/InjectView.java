/*
 * Marks a field for ViewAnotationUtil to fill with the view of the given id; runtime retention
 * lets reflection see it.
 */
package com.garvinor.doutu.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标注要注入的控件：id为控件的资源id，onClick为true时设置点击监听 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int id();

	boolean onClick() default false;
}
