// Stand-in for an old FTP library that no registry serves: commons-net's client under the old name.
package com.oroinc.net.ftp;

public class FTPClient extends org.apache.commons.net.ftp.FTPClient {
}
