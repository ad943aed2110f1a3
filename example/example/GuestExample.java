/*
 * Runs a command-line Spring Boot application, with no web server, that logs into a hotspot
 * controller and authorizes one client as a guest. It then prints the guests matching that
 * client's MAC, unauthorizes the new guest and logs out. The client factory is injected by
 * auto-configuration, chosen by the app.eapctlr.type option. The nine non-option arguments are
 * read by position, in the order given in the class comment. Any EAPControllerException prints its
 * message and ends the process with status 1.
 */
package example;

import java.util.List;

import com.renlelia.eapcontroller.client.EAPControllerClient;
import com.renlelia.eapcontroller.client.EAPControllerClientFactory;
import com.renlelia.eapcontroller.client.EAPControllerException;
import com.renlelia.eapcontroller.client.Guest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * Example: a Spring Boot application using the library. Run it with --app.eapctlr.type=tplink2 or
 * omada3 and: url user password site clientMac apMac ssid radioId time
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class GuestExample implements ApplicationRunner {

    @Autowired
    private EAPControllerClientFactory factory;

    public static void main(String[] args) {
        // WebApplicationType.NONE starts no embedded server, so run below is the only work and the
        // process ends after it; the banner and log levels are quietened so that only the printed
        // lines show.
        new SpringApplicationBuilder(GuestExample.class).web(WebApplicationType.NONE)
            .properties("spring.main.banner-mode=off", "logging.level.root=warn").run(args);
    }

    @Override
    public void run(ApplicationArguments arguments) {
        List<String> arg = arguments.getNonOptionArgs();
        EAPControllerClient client = factory.create(arg.get(0));
        try {
            client.login(arg.get(1), arg.get(2));
            // Arguments 3 to 6 are site, client MAC, AP MAC and SSID, and 7 and 8 are radio id and
            // time; Integer.parseInt throws NumberFormatException, which is not caught here, on
            // text that is not a whole number.
            String guestId = client.authenticate(arg.get(3), arg.get(4), arg.get(5), arg.get(6),
                Integer.parseInt(arg.get(7)), Integer.parseInt(arg.get(8)));
            System.out.println("guest id: " + guestId);
            // The client MAC (argument 4) is passed as the search filter, so only guests of that
            // client are listed.
            for (Guest guest : client.guestList(arg.get(4))) {
                System.out.println("guest " + guest.getId() + " client " + guest.getClientMac() + " ap "
                    + guest.getApMac() + " ssid " + guest.getSsidName() + " valid " + guest.isValid());
            }
            // Unauthorize has to come before logout, because calls after logout are refused with
            // an exception.
            client.unauthorize(guestId);
            client.logout();
        } catch (EAPControllerException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

}
