package me.bibo38.Bibo38Lib.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The older form of a sub-command, whose method takes the sender and the raw arguments.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ACommand {
	int maxArgs();

	int minArgs() default 0;

	String usage() default "";

	String description();

	String permissions() default "";
}
