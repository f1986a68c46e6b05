package com.garrania.test;

import java.util.ArrayList;

public class TopHistoryResponse  {
    public ArrayList<TopHistoryBean> historyItems;
}
