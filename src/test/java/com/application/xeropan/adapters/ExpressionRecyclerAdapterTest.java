package com.application.xeropan.adapters;

import com.application.xeropan.AppTestRunner;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The paging of a category's expression list: the next page after full pages while the server has more, none at the end. */
@RunWith(AppTestRunner.class)
public class ExpressionRecyclerAdapterTest {

    private static List<ExpressionDTO> expressions(int count) {
        List<ExpressionDTO> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Gson().fromJson("{\"id\":" + i + ",\"expression\":\"word " + i + "\"}", ExpressionDTO.class));
        }
        return list;
    }

    @Test
    public void asksForTheNextPageUntilTheEnd() {
        final List<Integer> pages = new ArrayList<>();
        ExpressionRecyclerAdapter adapter = new ExpressionRecyclerAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            public void addNewItems(int page) {
                pages.add(page);
            }
        };
        // The first 15 come with the category; page 1 is asked for as soon as the list is built.
        adapter.addAll(expressions(15));
        assertEquals(Arrays.asList(1), pages);
        adapter.fetchNewData();
        assertEquals(Arrays.asList(1), pages);

        // Page 1 arrives and the server names a next page: reaching the bottom asks for page 2, once.
        adapter.setIsNewItems(true);
        adapter.addAll(expressions(15));
        adapter.setNewDataInProgress(false);
        adapter.fetchNewData();
        adapter.fetchNewData();
        assertEquals(Arrays.asList(1, 2), pages);
        assertEquals(31, adapter.getItemCount());

        // The last page names no next page: the loading row goes and nothing more is asked for.
        adapter.setIsNewItems(false);
        adapter.addAll(expressions(5));
        adapter.setNewDataInProgress(false);
        adapter.fetchNewData();
        assertEquals(Arrays.asList(1, 2), pages);
        assertEquals(35, adapter.getItemCount());
    }
}
