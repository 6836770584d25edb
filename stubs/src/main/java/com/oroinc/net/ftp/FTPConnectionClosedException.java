// Stand-in for an old FTP library that no registry serves: commons-net's exception under the old name.
package com.oroinc.net.ftp;

public class FTPConnectionClosedException extends org.apache.commons.net.ftp.FTPConnectionClosedException {
}
