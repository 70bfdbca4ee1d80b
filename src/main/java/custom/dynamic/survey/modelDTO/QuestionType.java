/*
 * Lists the question kinds, each carrying an int code equal to its declaration position, from 0
 * for number to 14 for decimal.
 */
package custom.dynamic.survey.modelDTO;

public enum QuestionType {
    number(0),
    text(1),
    date(2),
    time(3),
    email(4),
    range(5),
    url(6),
    textarea(7),
    grid(8),
    priority(9),
    radio(10),
    checkbox(11),
    select(12),
    division(13),
    decimal(14);

    int value;
    QuestionType(int val) {
        value = val;
    }

    int showValue() {
        return  value;
    }
}
