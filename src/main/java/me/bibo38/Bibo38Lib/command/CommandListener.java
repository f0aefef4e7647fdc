package me.bibo38.Bibo38Lib.command;

/**
 * Marks a class whose {@link Command} methods a {@link CommandHandler} runs.
 */
public interface CommandListener {
}
