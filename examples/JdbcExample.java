/*
 * Loads the belretix driver class by name, opens a JDBC connection to the database file named by
 * the first argument with a fixed user and password, and recreates the table city. Three rows go
 * in through one PreparedStatement, which is given new parameters and run again on each pass. The
 * rows are then read back in id order, and every table that DatabaseMetaData reports is printed
 * with its type.
 */
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Creates a table in the database file given as the argument, fills it through a
 * PreparedStatement, prints its rows and the tables that DatabaseMetaData lists.
 */
public class JdbcExample
{
    public static void main(String[] args) throws Exception
    {
        Class.forName("belretix.jdbc.OdxJDBCDriver");
        Properties props = new Properties();
        props.setProperty("user", "demo");
        props.setProperty("password", "demo");
        // With no argument, args[0] throws ArrayIndexOutOfBoundsException before any connection is
        // made; try-with-resources closes the connection when the block ends or throws.
        try (Connection connection = DriverManager.getConnection("jdbc:belretix:" + args[0], props))
        {
            Statement statement = connection.createStatement();
            statement.executeUpdate("DROP TABLE IF EXISTS city");
            statement.executeUpdate("CREATE TABLE city (id INTEGER, name CHAR(20), people FLOAT)");

            PreparedStatement insert = connection.prepareStatement("INSERT INTO city VALUES (?, ?, ?)");
            String[] names = { "Lyon", "Porto", "Ghent" };
            double[] people = { 522250, 231800, 265086 };
            for (int i = 0; i < names.length; i++)
            {
                // Ids start at 1: i = 0 gives Lyon id 1, and i = 2 gives Ghent id 3.
                insert.setInt(1, i + 1);
                insert.setString(2, names[i]);
                insert.setDouble(3, people[i]);
                insert.executeUpdate();
            }

            ResultSet rows = statement.executeQuery("SELECT id, name, people FROM city ORDER BY id");
            while (rows.next())
                System.out.println(rows.getInt(1) + " " + rows.getString("name").trim() + " " + rows.getDouble(3));

            DatabaseMetaData metaData = connection.getMetaData();
            // A null catalog, schema and types with the pattern % asks for every table, not just
            // city.
            ResultSet tables = metaData.getTables(null, null, "%", null);
            while (tables.next())
                System.out.println("table: " + tables.getString("TABLE_NAME").trim() + " (" + tables.getString("TABLE_TYPE").trim() + ")");
        }
    }
}
