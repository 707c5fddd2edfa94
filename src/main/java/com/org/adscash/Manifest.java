/*
 * Holds the string name of the app's custom C2D_MESSAGE permission.
 */
package com.org.adscash;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.org.adscash.permission.C2D_MESSAGE";
  }
}
