package com.gallador.mobile.topnews.express.config;

//全局配置
public class Configs {

}
