package ftp;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Stand-in for the FTP server the login's feedback log is stored on (app.base.LinkManager.uploadLogFile),
 * which is not part of this project: Apache FtpServer on loopback with one account, whose uploads
 * are stored in a folder it prints.
 *
 * Run (the class path holds Apache FtpServer, a test dependency of the build):
 *   mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.cp
 *   java -cp "$(cat target/test.cp)" stubs/feedback-ftp/ftp/FeedbackFtpServer.java PORT USER PASSWORD [FOLDER]
 * (PORT 0 picks a free port), then give the app the setting it prints:
 *   skytv.feedback.ftp=ftp://USER:PASSWORD@127.0.0.1:PORT
 */
public final class FeedbackFtpServer {
    public final File folder;
    private final String user;
    private final String password;
    private final FtpServer server;

    public FeedbackFtpServer(int port, String user, String password, File folder) throws FtpException {
        this.folder = folder;
        this.user = user;
        this.password = password;
        folder.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(folder.getAbsolutePath());
        account.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(account);
        server = factory.createServer();
        server.start();
    }

    /** The value of the app's setting skytv.feedback.ftp that points at this server. */
    public String url() {
        int port = ((DefaultFtpServer) server).getListener("default").getPort();
        return "ftp://" + user + ":" + password + "@127.0.0.1:" + port;
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        File folder = args.length > 3 ? new File(args[3]) : Files.createTempDirectory("feedback-ftp").toFile();
        FeedbackFtpServer ftp = new FeedbackFtpServer(Integer.parseInt(args[0]), args[1], args[2], folder);
        System.out.println("feedback FTP stand-in: skytv.feedback.ftp=" + ftp.url());
        System.out.println("uploads are stored in " + folder.getAbsolutePath());
    }
}
