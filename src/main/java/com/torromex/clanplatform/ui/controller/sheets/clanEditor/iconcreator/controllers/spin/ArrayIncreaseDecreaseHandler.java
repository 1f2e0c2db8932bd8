/*
 * Spin handler that steps an index through a list, wrapping at both ends, and reports the new
 * index and its element to two consumers.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin;

import com.annimon.stream.function.Consumer;

import java.util.List;

public class ArrayIncreaseDecreaseHandler<E> implements SpinEventHandler {

    private Consumer<E> consumer;
    private List<E> array;
    private int currentIndex;
    private Consumer<Integer> indexConsumer;

    /**
     * The list must not be empty, because each step reads the element at the new index.
     */
    public ArrayIncreaseDecreaseHandler(List<E> array, int currentIndex, Consumer<E> consumer, Consumer<Integer> indexConsumer) {
        this.consumer = consumer;
        this.array = array;
        this.currentIndex = currentIndex;
        this.indexConsumer = indexConsumer;
    }

    private void apply() {
        // When consumer is null the index still moves, but nothing is reported.
        if (consumer != null) {
            indexConsumer.accept(currentIndex);
            consumer.accept(array.get(currentIndex));
        }
    }

    @Override
    public void decreased() {
        // With three items at index 0, decreasing gives -1, which wraps to 2, and increasing from
        // 2 wraps to 0.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = array.size() - 1;
        }
        apply();
    }

    @Override
    public void increased() {
        currentIndex++;
        if (currentIndex >= array.size()) {
            currentIndex = 0;
        }
        apply();
    }

}
