/*
 * Mutable holder for a name, an age and a description, with a plain getter and setter for each;
 * age stays 0 until set.
 */
package com.pridalin.videocallmatch.pojos;

public class Profile {
    private String name;
    private int age;
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getDescription() {
        return description;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
