package au.edu.qualadex.synergy.plugin.syndicate;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSyndAddLogCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSyndAddTaskCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSyndGetTasksCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSyndRefreshCE;

import java.io.InputStream;
import java.io.PrintStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * <p/>
 * The syndicate commandline plugin class which implements the
 * syndicate client commandline functions
 */
public class BSyndCmdLine extends BPlugin {

    /**
     * The whole command tree is registered under this name, and users type it before every
     * subcommand.
     */
    public static final String kMainCmdName = "syndicate";

    /**
     * The dispatcher matches subcommands on kCmdName, which each constructor must set. onCommand
     * returns 0 on success and nonzero otherwise.
     */
    public abstract class BSyndicateCL {
        public String kCmdName;     //The command name (e.g. 'addlog')

        //A getHelp function which produces a relevant help message depending
        //on the commandline arguments given (e.g. 'syndicate addlog' gives usage for addlog)
        public abstract String getHelp(BStringList args);

        //When a command is issued, this function parses the arguments and takes the appropriate
        //action (e.g. display help, send event etc.)
        //The PrintStream out points to the screen
        //You should never use System.out for output, use the PrintStream for this
        public abstract int onCommand(BStringList args, InputStream in, PrintStream out);
    }

    //The syndicate tasks commands (called like 'syndicate <somecommand> <arguments>
    public class BGetTasksCL extends BSyndicateCL implements BOnCommand {

        //Constructor simply sets the command name
        public BGetTasksCL() {
            //Sets the command name (so the dispatcher knows when to pass it to this object
            kCmdName = "gettask";
        }

        //Produces the help text for gettask
        public String getHelp(BStringList args) {
            return "Usage: \n" +
                    "   syndicate " + kCmdName + " [options] [<username>]\n" +
                    "Options:\n" +
                    "  -a         : show tasks regardless of status (default).\n" +
                    "  -c         : show tasks that are complete.\n" +
                    "  -i         : show tasks that are incomplete.\n" +
                    "  -n         : show tasks assigned to this user or their parent groups (default).\n" +
                    "  -s         : show tasks assigned specifically to <username>.\n" +
                    "<username>   : an optional syndicate username\n";
        }

        //Always returns a value (0 for no error)
        public int onCommand(BStringList args, InputStream in, PrintStream out) {

            BSyndGetTasksCE ce = new BSyndGetTasksCE(this);
            //Handle the arguments and put them into the gettask event structure
            int status = doGetTask(ce, args, out);

            // A nonzero status comes either from bad arguments or from a server-side failure after
            // dispatch, and help is printed in both cases.
            if (status == 0) {
                //Looks good, all arguments parsed
                return 0;

            } else {
                //Something was wrong with one of the arguments, print the help stuff
                out.println(getHelp(args));
                return status;
            }
        }


    }

    //used for 'syndicate addtask'. This adds a new task
    public class BAddTaskCL extends BSyndicateCL implements BOnCommand {

        //Constructor simply sets the command name
        public BAddTaskCL() {
            //Sets the command name (so the dispatcher knows when to pass it to this object
            kCmdName = "addtask";
        }

        //Produces the help text for addtask
        public String getHelp(BStringList args) {
            return "Usage: \n   syndicate " + kCmdName + " <required parameters> [<optional parameters>]\n" +
                    "Required Parameters:\n" +
                    "  -t <title>       : The title of the task (use \"\" if spaces are needed).\n" +
                    "  -r <resources>   : The usernames/groupnames assigned to this task (space delimitied).\n" +
                    "  -f <date>        : The preferred completion date of the task.\n" +
                    "\n" +
                    "Optional Parameters:\n" +
                    "  -s <date>        : The start date of the task (defaults to now).\n" +
                    "  -l <date>        : The latest completion date of the task (defaults to finish date).\n" +
                    "  -d <description> : Additional task description (use \"\" if spaces are needed).\n" +
                    "  -D <task IDs>    : The IDs of tasks which this task is dependant on (space delimitied).\n" +
                    "  -p <task ID>     : The ID of this task's parent.\n" +
                    "  -% <percentage>  : The percent of this task's parent that this task represents.\n" +
                    "  \n";
        }

        //Always returns a value (0 for no error)
        public int onCommand(BStringList args, InputStream in, PrintStream out) {

            BSyndAddTaskCE ce = new BSyndAddTaskCE(this);
            int status = doAddTask(ce, args, out);

            if (status == 0) {
                //Looks good, all arguments parsed
                return 0;

            } else {
                //Something was wrong with one of the arguments, print the help stuff
                out.println(getHelp(args));
                return status;
            }
        }
    }

    //used for 'syndicate refresh'. This just resets the syndicate server connection
    public class BSyndRefreshCL extends BSyndicateCL implements BOnCommand {

        //Constructor simply sets the command name
        public BSyndRefreshCL() {
            //Sets the command name (so the dispatcher knows when to pass it to this object
            kCmdName = "refresh";
        }

        //Produces the help text for refresh
        public String getHelp(BStringList args) {
            return "Usage: \n   syndicate " + kCmdName + "\n" +
                    "\nReconnects with the syndicate server and/or refreshes\n" +
                    "the information with the database.\n";
        }

        //Always returns a value (0 for no error)
        public int onCommand(BStringList args, InputStream in, PrintStream out) {

            //Construct an event and intialise it with some values
            //This value is not important, this command is just to test if the server is alive
            BSyndRefreshCE ce = new BSyndRefreshCE(this);

            //Only 'refresh' without further arguments is accepted
            if (args.getCount() == 1) {

                //Blocking dispatch, the ce is processed immediatly
                BBlockingComplete result = dispatchEventServerAndWait(ce);

                //The CE is cast to the BSyndRefreshCE, since we may have modified the structure server side
                BSyndRefreshCE rce = (BSyndRefreshCE) result.getEvent();

                //Depending on the status, output different messages
                if (result.getStatus() == BCommandComplete.kSuccess) {
                    //Status OK
                    switch (rce.getServerStatus()) {
                        // A server status other than 1 to 3 prints nothing yet still returns 0.
                        case 1:
                            out.println("Server database connection re-established.\n");
                            break;

                        case 2:
                            out.println("Server data refreshed.\n");
                            break;

                        case 3:
                            out.println("Server database uncontactable.\n");
                            break;
                    }

                    //Ouput went ok, no error material
                    return 0;
                } else {
                    //There is a problem with plugin
                    out.println("Unable to contact Syndicate Server plugin");

                    // 2 marks an unreachable server plugin, as distinct from 1 for bad usage.
                    return 2;
                }

            } else {
                // A count of 1 means only "refresh" itself remains after the main command stripped
                // "syndicate". Any extra argument is rejected.
                out.println(getHelp(args));
                return 1;
            }
        }
    }

    //The syndicate commands (called like 'syndicate <somecommand> <arguments>
    public class BAddLogCL extends BSyndicateCL implements BOnCommand {

        //Constructor simply sets the command name
        public BAddLogCL() {
            kCmdName = "addlog";        //Sets the command name (so the dispatcher knows when to pass it to this object
        }

        //Produces the help text for addlog
        public String getHelp(BStringList args) {
            return "Usage: \n   syndicate " + kCmdName + " -u <username> -t <task ID> -h <logged> [-p <complete>] [-l <remaining>] [-c <comments>]\n" +
                    "Options:\n" +
                    "  <username>   : a valid syndicate username (required).\n" +
                    "  <task ID>    : the ID of the task (required).\n" +
                    "  <logged>     : the hours worked (required).\n" +
                    "  <% complete> : estimation of how complete (in percent) the task is.\n" +
                    "  <remaining>  : estimation of how many hours of work remains.\n" +
                    "  <comments>   : description of the work undertaken. Remember to use \"\"\n" +
                    "  \n";
        }

        //Always returns a value (0 for no error)
        public int onCommand(BStringList args, InputStream in, PrintStream out) {

            BSyndAddLogCE ce = new BSyndAddLogCE(this);
            //Handle the arguments and put them into the addlog event structure
            int status = doAddLog(ce, args, out);

            if (status == 0) {
                //Looks good, all arguments parsed
                return 0;

            } else {
                //Something was wrong with one of the arguments, print the help stuff
                out.println(getHelp(args));
                return status;
            }
        }
    }

    //Handle local events here (e.g. from other plugins, BKernel, BEventServer)
    public void onBCommandEvent(Object source, BCommandEvent c) {

    }

    /**
     * The order added here is both the matching order and the order of the command list in help.
     */
    public void setup(BStringList args) {
        BMainSyndicateCL c = new BMainSyndicateCL();
        c.subCommands.addElement(new BGetTasksCL());
        c.subCommands.addElement(new BAddLogCL());
        c.subCommands.addElement(new BSyndRefreshCL());
        c.subCommands.addElement(new BAddTaskCL());


        //Register this command with the dispatcher
        dispatchEvent(new BRegisterCmdCE((Object) this, kMainCmdName, c));
    }

    public class BMainSyndicateCL implements BOnCommand {
        protected Vector subCommands = new Vector();

        //Returns the help of the named sub command, or else lists all sub commands
        public String getHelp(BStringList args) {
            // Only a third argument selects a subcommand's help. Called from onCommand after
            // "syndicate" was stripped, an unknown name leaves a single entry, so the full list is
            // printed.
            if (args.getCount() > 2) {
                for (int childCount = 0; childCount < subCommands.size(); childCount++) {
                    BSyndicateCL command = (BSyndicateCL) subCommands.elementAt(childCount);
                    if (command.kCmdName.equals(args.get(2))) {
                        return command.getHelp(args);
                    }
                }
            }

            String out = "Usage: \n" +
                    "   " + kMainCmdName + " <command>\n" +
                    "Commands are:\n";
            for (int childCount = 0; childCount < subCommands.size(); childCount++) {
                BSyndicateCL command = (BSyndicateCL) subCommands.elementAt(childCount);
                out += "   " + command.kCmdName + "\n";
            }
            return out + "\n";
        }

        //When a command is issued, this function parses the arguments and takes the appropriate
        //action (e.g. display help, send event etc.)
        //The PrintStream out points to the screen
        //You should never use System.out for output, use the PrintStream for this
        public int onCommand(BStringList args, InputStream in, PrintStream out) {
            // The main command name arrives as element 0. Removing it leaves the subcommand name
            // at index 0, which is why every subcommand parser starts its loop at index 1.
            args.remove(0);

            if (args.getCount() > 0) {
                // The first registered subcommand whose kCmdName matches wins, so a later one with
                // the same name is never reached.
                for (int childCount = 0; childCount < subCommands.size(); childCount++) {
                    BSyndicateCL command = (BSyndicateCL) subCommands.elementAt(childCount);
                    if (command.kCmdName.equals(args.get(0))) {
                        return command.onCommand(args, in, out);
                    }
                }
            } else {
                // With no subcommand given, the placeholder gives args.get(0) something to print
                // in the error line below.
                args.add("<blank>");
            }

            out.println("Invalid command \"" + args.get(0) + "\"\n" + getHelp(args));
            return 1;
        }
    }

    //Does the actual processing of the addlog command
    protected int doAddLog(BSyndAddLogCE ce, BStringList args, PrintStream out) {

        // Each value-taking option advances i past its value, so an option given last with no
        // value fails. Repeating an option keeps the last value.
        for (int i = 1; i < args.getCount(); i++) {

            //Update the current string
            String curString = args.get(i);     //Current working string in the parameter list

            if (curString.equals("-u")) {
                i++;
                if (i < args.getCount()) {
                    ce.setUsername(args.get(i));
                } else {
                    out.println("Username expected!");
                    return 1;
                }
            } else if (curString.equals("-t")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        ce.setTaskID(Integer.parseInt(args.get(i)));
                    } catch (Exception e) {
                        out.println("Invalid task ID!");
                        return 1;
                    }
                } else {
                    out.println("Task ID expected!");
                    return 1;
                }
            } else if (curString.equals("-h")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        float work = Float.parseFloat(args.get(i));
                        // Zero hours is accepted. Only negatives are rejected, and they share the
                        // parse-error message.
                        if (work < 0) {
                            throw new Exception();
                        } else {
                            ce.setHoursWorked(work);
                        }
                    } catch (Exception e) {
                        out.println("Invalid number of hours");
                        return 1;
                    }
                } else {
                    out.println("Hours worked expected!");
                    return 1;
                }

            } else if (curString.equals("-p")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        float complete = Float.parseFloat(args.get(i));
                        // Both bounds are inclusive, so 0 and 100 are accepted.
                        if (complete < 0 || complete > 100) {
                            throw new Exception();
                        } else {
                            ce.setPercComplete(complete);
                        }
                    } catch (Exception e) {
                        out.println("Invalid percentage.");
                        return 1;
                    }
                } else {
                    out.println("Percentage of task completed expected!");
                    return 1;
                }
            } else if (curString.equals("-l")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        float remaining = Float.parseFloat(args.get(i));
                        if (remaining < 0) {
                            throw new Exception();
                        } else {
                            ce.setHoursLeft(remaining);
                        }
                    } catch (Exception e) {
                        out.println("Invalid number of hours");
                        return 1;
                    }
                } else {
                    out.println("Hours left expected!");
                    return 1;
                }
            } else if (curString.equals("-c")) {
                i++;
                if (i < args.getCount()) {
                    ce.setComments(args.get(i));
                } else {
                    out.println("Comments expected!");
                    return 1;
                }
            } else {
                out.println("Invalid option: " + curString);
                return 1;
            }
        }

        //Check to see if all the arguments were added
        int errors = 0;
        // These checks treat an empty username and a negative task ID or hours as missing. A
        // negative -t value is therefore reported as missing rather than invalid.
        if (ce.getUsername().equals("")) {
            out.println("Username required!");
            errors = 1;
        }
        if (ce.getTaskID() < 0) {
            out.println("Task ID required!");
            errors = 1;
        }
        if (ce.getHoursWorked() < 0) {
            out.println("Hours worked required!");
            errors = 1;
        }

        if (errors != 0) {
            return 1;
        } else {
            //All the data was entered. Dispatch this event
            //Blocking dispatch, the ce is processed immediatly
            BBlockingComplete result = dispatchEventServerAndWait(ce);

            //The CE is cast to the BSyndAddLogCE, since we may have modified the structure server side
            BSyndAddLogCE rce = (BSyndAddLogCE) result.getEvent();

            //Depending on the status, output different messages
            if (result.getStatus() == BCommandComplete.kSuccess) {
                //Status OK
                out.println("Worklog accepted, keep up the good work!");

                //Ouput went ok, no error material
                return 0;
            } else {
                //In this case we check the error code and inform the user
                switch (rce.getLogStatus()) {
                    // Log status codes come from the server: 1 unknown user, 2 unknown task, 3
                    // user not assigned. Any other value gets the generic message.
                    case 1:
                        //Username is unkown
                        out.println("Username \"" + rce.getUsername() + "\" unknown!");
                        break;
                    case 2:
                        //Task is unknown
                        out.println("Task ID " + rce.getTaskID() + " unknown!");
                        break;
                    case 3:
                        //User is not registered to that task
                        out.println("User \"" + rce.getUsername() + "\" not assigned to task " + rce.getTaskID() + "!");
                        break;
                    default:
                        //Any other error
                        out.println("An error occured whilst processing this worklog!");
                }

                // Server rejections return 1 just like argument errors, so the caller also prints
                // the usage text after the server's message.
                return 1;
            }

        }
    }

    protected int doAddTask(BSyndAddTaskCE ce, BStringList args, PrintStream out) {
        //Used for date parsing
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");


        for (int i = 1; i < args.getCount(); i++) {

            //Update the current string
            String curString = args.get(i);     //Current working string in the parameter list

            if (curString.equals("-t")) {
                i++;
                if (i < args.getCount()) {
                    ce.getTask().setTitle(args.get(i));
                } else {
                    out.println("Title expected!");
                    return 1;
                }
            } else if (curString.equals("-d")) {
                i++;
                if (i < args.getCount()) {
                    ce.getTask().setDescription(args.get(i));
                } else {
                    out.println("Description expected!");
                    return 1;
                }

            } else if (curString.equals("-p")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        int id = Integer.parseInt(args.get(i));
                        ce.getTask().setParentTaskID(id);
                    } catch (Exception e) {
                        out.println("Invalid parent task ID!");
                        return 1;
                    }
                } else {
                    out.println("Parent task ID expected!");
                    return 1;
                }
            } else if (curString.equals("-D")) {
                try {

                    // Consumes the following arguments up to the next one beginning with '-', and
                    // zero IDs is accepted. An ID written with a leading minus ends the list and
                    // is then read as an option. An empty argument makes charAt throw, which is
                    // reported as an invalid ID.
                    while ((i + 1 < args.getCount()) && (args.get(i + 1).charAt(0) != '-')) {
                        i++;
                        Debug.doPrintln("ID is " + args.get(i));
                        int dep = Integer.parseInt(args.get(i));
                        ce.getTask().getDependencies().addElement(new Integer(dep));
                    }
                } catch (Exception e) {
                    out.println("Invalid dependent task ID!");
                    return 1;
                }
            } else if (curString.equals("-f")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        // A failed parse yields null, which makes before() throw and lands in the
                        // catch as an invalid finish date.
                        Date date = df.parse(args.get(i), new ParsePosition(0));
                        // The finish date is compared against the start date known at this point.
                        // So -s must come before -f to be checked, and a later -s is never
                        // compared with the finish date.
                        if (date.before(ce.getTask().getStartDate())) {
                            throw new Exception();
                        } else {
                            ce.getTask().setFinishDate(date);
                            Debug.doPrintln("Date should be: " + ce.getTask().getFinishDate());
                        }
                    } catch (Exception e) {
                        out.println("Invalid finish date!");
                        return 1;
                    }
                } else {
                    out.println("Finish date expected!");
                    return 1;
                }
            } else if (curString.equals("-s")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        Date date = df.parse(args.get(i), new ParsePosition(0));
                        if (date == null) {
                            throw new Exception();
                        } else {
                            ce.getTask().setStartDate(date);
                        }
                    } catch (Exception e) {
                        out.println("Invalid start date!");
                        return 1;
                    }
                } else {
                    out.println("Start date expected!");
                    return 1;
                }

            } else if (curString.equals("-l")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        Date date = df.parse(args.get(i), new ParsePosition(0));
                        // The latest date is compared against the finish date parsed so far, so -f
                        // must precede -l. With no finish date set yet, before() throws and -l is
                        // reported invalid.
                        if (date.before(ce.getTask().getFinishDate())) {
                            throw new Exception();
                        } else {
                            ce.getTask().setLatestDate(date);
                        }
                    } catch (Exception e) {
                        out.println("Invalid latest finish date!");
                        return 1;
                    }
                } else {
                    out.println("Latest finish date expected!");
                    return 1;
                }

            } else if (curString.equals("-%")) {
                i++;
                if (i < args.getCount()) {
                    try {
                        double per = Double.parseDouble(args.get(i));
                        // The range is inclusive, so a task may represent 0 or all 100 percent of
                        // its parent.
                        if (per < 0 || per > 100) {
                            throw new Exception();
                        } else {
                            ce.getTask().setPercentOfParent(per);
                        }
                    } catch (Exception e) {
                        out.println("Invalid percentage!");
                        return 1;
                    }
                } else {
                    out.println("Percentage of parent task expected!");
                    return 1;
                }
            } else if (curString.equals("-r")) {
                // Same scan as -D: every following argument up to the next '-' is a resource, so
                // "-r u1 g2" adds two resources.
                while ((i + 1 < args.getCount()) && (args.get(i + 1).length() > 0) && (args.get(i + 1).charAt(0) != '-')) {
                    i++;
                    ce.getTask().getResources().add(args.get(i));
                }

            } else {
                out.println("Invalid option: " + curString);
                return 1;
            }
        }

        //Check to see if all the arguments were added
        int errors = 0;
        if (ce.getTask().getTitle().equals("")) {
            out.println("Title required!");
            errors = 1;
        }
        if (ce.getTask().getFinishDate() == null) {
            out.println("Finish date required!");
            errors = 1;
        }
        if (ce.getTask().getResources().getCount() == 0) {
            out.println("At least one resource required!");
            errors = 1;
        }
        // Without -l, the latest date equals the finish date, as the help text states. -l itself
        // is only ever compared against an explicit -f.
        if (ce.getTask().getLatestDate() == null) {
            ce.getTask().setLatestDate(ce.getTask().getFinishDate());
        }

        if (errors != 0) {
            return 1;
        } else {
            //All the data was entered. Dispatch this event
            //Blocking dispatch, the ce is processed immediatly


            BBlockingComplete result = dispatchEventServerAndWait(ce);

            //The CE is cast to the BSyndAddTaskCE, since we may have modified the structure server side
            BSyndAddTaskCE rce = (BSyndAddTaskCE) result.getEvent();

            //Depending on the status, output different messages
            if (result.getStatus() == BCommandComplete.kSuccess) {
                //Status OK
                out.println("Task added (ID is " + rce.getTask().getTaskID() + ").");


                //Ouput went ok, no error material
                return 0;
            } else {


                switch (rce.getTaskStatus()) {

                    // Task status 3 and any value not listed here fall through to the generic
                    // message.
                    case 1:
                        //Username is unkown
                        out.println("Unknown username/resource!");
                        break;
                    case 2:
                        //Task is unknown
                        out.println("Unknown task ID!");
                        break;
                    case 4:
                        //The dates lie outside those of the parent
                        out.println("The task's dates must fall within the parent's dates!");
                        break;
                    case 5:
                        //The task starts before its dependencies finish
                        out.println("The task's start date must be on or after the finish date(s) of it's dependencies!");
                        break;

                    default:
                        //Any other error
                        out.println("An error occured whilst adding this task!");
                }


                return 1;
            }

        }
    }

    protected int doGetTask(BSyndGetTasksCE ce, BStringList args, PrintStream out) {


        // Unlike addlog and addtask, gettask has no required fields, so running it with no
        // arguments still queries the server.
        for (int i = 1; i < args.getCount(); i++) {

            //Update the current string
            String curString = args.get(i);     //Current working string in the parameter list

            // Every argument starting with '-' is a flag that takes no value. Any other argument
            // is taken as the username, and the last one wins.
            if (curString.length() == 0 || curString.charAt(0) == '-') {

                if (curString.equals("-s")) {
                    Debug.doPrintln("Specific");
                    // userStat 4 is the -s filter and 3 the -n default. taskStat 5, 6 and 7 are
                    // -a, -c and -i.
                    ce.userStat = 4;
                } else if (curString.equals("-n")) {
                    Debug.doPrintln("Specific");
                    ce.userStat = 3;
                } else if (curString.equals("-c")) {
                    ce.taskStat = 6;
                    Debug.doPrintln("Complete");
                } else if (curString.equals("-i")) {
                    ce.taskStat = 7;
                    Debug.doPrintln("Incomplete");
                } else if (curString.equals("-a")) {
                    ce.taskStat = 5;
                    Debug.doPrintln("All");
                } else {
                    out.println("Invalid option: " + curString);
                    return 1;
                }
            } else {
                ce.setUsername(args.get(i));
                Debug.doPrintln("User " + ce.getUsername());
            }

        }


        //All the data was entered. Dispatch this event
        //Blocking dispatch, the ce is processed immediatly
        BBlockingComplete result = dispatchEventServerAndWait(ce);

        //Depending on the status, output different messages
        int status = result.getStatus();

        if (status == BCommandComplete.kSuccess) {
            //The CE is cast to the BSyndGetTasksCE, since we may have modified the structure server side
            BSyndGetTasksCE rce = (BSyndGetTasksCE) result.getEvent();

            out.println("You have " + rce.getTasks().size() + " task(s), these are: ");
            // getTaskIDs and getTasks are read as parallel lists, with entry i of each describing
            // the same task.
            for (int i = 0; i < rce.getTasks().size(); i++) {
                out.println("   " + rce.getTaskIDs().elementAt(i) + " \t " + rce.getTasks().elementAt(i));
            }


            //Ouput went ok, no error material
            return 0;
        } else {
            // This prints the raw completion status number, not a message from the server.
            out.println("Possibly Invalid username: " + status);
            return 1;
        }


    }
}
