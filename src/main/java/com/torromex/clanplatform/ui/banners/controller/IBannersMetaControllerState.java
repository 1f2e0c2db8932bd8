/*
 * Marker type for banner controller state that Jackson saves polymorphically.
 */
package com.torromex.clanplatform.ui.banners.controller;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Jackson writes the concrete class name under "__class" and rebuilds that class from it.
 */
@JsonTypeInfo(property = "__class", use = JsonTypeInfo.Id.CLASS)
public interface IBannersMetaControllerState {
}
