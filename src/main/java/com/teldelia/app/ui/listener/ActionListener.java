package com.teldelia.app.ui.listener;

public interface ActionListener extends com.a.a.b.a_2.a_3 {
}
