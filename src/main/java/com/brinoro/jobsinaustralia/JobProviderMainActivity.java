package com.brinoro.jobsinaustralia;

/**
 * The signed-in home of a job provider: HomeMain's screen.
 */
public class JobProviderMainActivity extends HomeMain {
}
