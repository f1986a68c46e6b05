/*
 * Builds and sends one SMTP email through JavaMail, with an HTML body and optional file
 * attachments. setProperties must run first, because it creates the session, message and multipart
 * that every other method writes into. setReceiver, setMessage and addAttachment then fill in the
 * recipients, the sender, the subject and the body parts. sendEmail puts the multipart into the
 * message, stamps the date, logs in with the given credentials and sends, closing the transport
 * even if sending throws.
 */
package com.garrania.sendmessage.mail;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

//发送邮件
public class EmailSender {
    /**
     * Reused across setProperties calls, so keys set by an earlier call stay in place unless they
     * are overwritten.
     */
    private Properties properties=new Properties();    //邮件服务器配置
    private Session session;                         //邮件会话对象
    private Message message;                         //邮件主体对象
    private MimeMultipart multipart;               //邮件的内容(附件、文字等)

    // 设置SMTP服务器地址和端口
    public void setProperties(String host,String port){
        properties.put("mail.smtp.host",host);
        properties.put("mail.smtp.socketFactory.port",port);
        properties.put("mail.smtp.port",port);
        properties.put("mail.smtp.auth","true");
        properties.put("mail.smtp.starttls.enable","true");
        // Each call builds a new session, message and multipart, so any recipients or parts added
        // before a repeat call are dropped.
        session=Session.getInstance(properties);
        message=new MimeMessage(session);
        multipart=new MimeMultipart("mixed");
    }

    public void setReceiver(String userlist[])throws MessagingException{
        // An empty list sets an empty TO recipient list.
        InternetAddress []internetAddresses=new InternetAddress[userlist.length];
        for(int count=0;count<userlist.length;count++){
            // The InternetAddress constructor parses the string and throws AddressException if an
            // address is malformed, so no recipients are set.
            internetAddresses[count]=new InternetAddress(userlist[count]);
        }
        message.setRecipients(Message.RecipientType.TO,internetAddresses);
    }

    public void setMessage(String title,String subject,String content)throws AddressException,MessagingException{
        //发件人与主题
        message.setFrom(new InternetAddress(title));
        message.setSubject(subject);
        //设置内容
        MimeBodyPart mimeBasicPart=new MimeBodyPart();
        // Each call adds one more HTML body part, so calling it twice gives two text parts.
        mimeBasicPart.setContent(content,"text/html;charset=utf-8");
        multipart.addBodyPart(mimeBasicPart);
    }

    public void addAttachment(String resourcesPath)throws MessagingException{
        File file=new File(resourcesPath);
        //resurcesPath 为本地附件路径
        FileDataSource fileDataSource =new FileDataSource(file);
        DataHandler dataHandler =new DataHandler(fileDataSource);
        MimeBodyPart mimeBasicPart=new MimeBodyPart();
        mimeBasicPart.setDataHandler(dataHandler);
        // The attachment name is the last component of the local path, for example
        // "a/b/report.pdf" gives "report.pdf".
        mimeBasicPart.setFileName(fileDataSource.getName());
        multipart.addBodyPart(mimeBasicPart);
    }

    public void sendEmail(String host,String username,String password)throws MessagingException{
        //设置发送邮件的时间
        message.setSentDate(new Date());
        // The multipart is attached only here, so every setMessage and addAttachment call must
        // come before sending.
        message.setContent(multipart);
        // saveChanges updates the MIME headers to match the content just set.
        message.saveChanges();
        Transport transport=session.getTransport("smtp");
        // The host given here is the one the transport connects to, whatever mail.smtp.host holds.
        transport.connect(host,username,password);
        try{
            transport.sendMessage(message,message.getAllRecipients());
        }finally{
            // Runs whether or not sendMessage throws, so the connection is not left open.
            transport.close();
        }
    }

}
