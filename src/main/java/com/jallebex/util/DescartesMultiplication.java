/*
 * Enumerates every combination that takes one element from each inner list, and passes each to a
 * Worker as an array of indexes, one per list. Depth-first recursion pushes the chosen index for
 * each level onto one shared stack and copies it out at the last level, so combinations arrive in
 * lexicographic index order.
 */
package com.jallebex.util;

import java.util.List;
import java.util.Stack;

/**
 * Description: 笛卡尔积
 * 取n个列表的元素，且每一列表只能取出一个元素，组成多种组合。
 * 很严格的数学术语表述，但用语言表述很复杂。我们来看一个列表组为{{1, 2}, {2, 3}, {4, 5}}的集合，
 * 那么最终笛卡尔积为{{1-2-4}, {1-2-5}, {1-3-4}, {1-3-5}, {2-2-4}, {2-2-5}, {2-3-4}, {2-3-5}}
 */
public final class DescartesMultiplication {

    /**
     * 遍历数组
     */
    public static <T> void traverse(List<List<T>> root, Worker worker) {
        traverse(root, 0, root.get(0), new Stack<Integer>(), worker);
    }


    /**
     * 遍历数据
     *
     * @param root         根数组
     * @param depthCounter 深度计数器
     * @param nodes        节点
     * @param stack        节点栈
     */
    public static <T> void traverse(List<List<T>> root, int depthCounter, List<T> nodes, Stack<Integer> stack, Worker worker) {
        int len = nodes.size();
        for (int i = 0; i < len; i++) {
            stack.push(i); // 当前入栈
            if (depthCounter >= root.size() - 1) {
                Integer[] oneTraverse = new Integer[root.size()];
                // A copy is needed because the stack is popped and reused after work returns.
                stack.copyInto(oneTraverse);
                worker.work(oneTraverse);
            } else {
                int nextDepthCounter = depthCounter + 1;
                traverse(root, nextDepthCounter, root.get(nextDepthCounter), stack, worker);
            }
            stack.pop();
        }
    }

    /**
     * 遍历接口
     */
    public static interface Worker {
        void work(Integer[] indexes);
    }
}
