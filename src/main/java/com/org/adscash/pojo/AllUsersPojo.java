package com.org.adscash.pojo;

// Declared as a field type in TeamFragment and never filled, so it has no members.
public class AllUsersPojo {
}
