/*
 * Holds a version-update response: release notes, the downloadable file's path, size and type, a
 * forced-update flag, and both internal and display version numbers.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

/**
 * 版本更新返回实体类
 */
public class AppVersion implements Serializable {

    private static final long serialVersionUID = -7019997175914610409L;
    //更新内容
    public String content;
    //版本文件路径
    public String filePath;
    //版本文件大小
    public String fileSize;
    //版本文件类型
    public String fileType;
    //强制更新. 1代表true,强制更新;0代表false,不强制更新
    public String isForcibly;
    //内部版本号
    public int internalVersion;
    //显示版本号
    public String currentVersion;
}
