package com.torromex.digga.controller.actors.information;

/**
 * Closed marks no open tab. The other values are stored as each information tab controller's user
 * object and passed to the tab bar.
 */
public enum InfoState {
    Closed,
    League,
    Achievements,
    Statistic,
    Apps
}
