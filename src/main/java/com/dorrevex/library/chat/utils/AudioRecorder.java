package com.dorrevex.library.chat.utils;

import java.io.File;

/**
 * a recorder prepares, records and stops; the file is then sent via getAudioFile or dropped.
 */
public interface AudioRecorder {

	/**
	 * 录制准备接口
	 */
    void ready();

	/**
	 * 开始录制
	 */
    void start();

	/**
	 * 结束录制
	 */
    void stop();

	/**
	 * 获取音频文件，准备发送
	 * 
	 * @return 录制的音频文件
	 */
    File getAudioFile();

	/**
	 * 删除取消的音频文件
	 */
    void deleteOldFile();

	/**
	 * 获取最大音量，可转化成分贝数，用于显示仪表盘
	 * 
	 * @return 录制过程中最大音量
	 */
    double getAmplitude();

	/**
	 * 获取音频存储路径
	 * 
	 * @return 音频文件存储文件夹
	 */
    File getAudioFolderPath();
}
