/*
 * Supplies the current date and time as the local clock plus a stored offset to the database
 * server's clock. The offset is measured through SGBDManager the first time it is needed, or again
 * on request. Everything else converts between epoch millis, java.util.Date and java.time types,
 * using the system default zone. It also parses masked text, rejecting days the month does not
 * have and mapping two-digit years into a century window.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.domain.pojo.Filial;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

import unnamed.XorStringDecoderB;

/**
 * Data e hora do sistema. A hora vem do relógio local corrigido pela diferença para o servidor de banco de dados,
 * medida quando pedida.
 */
public final class DataHoraFactory {

    /**
     * Server time minus local time, in milliseconds. It stays 0 until a measurement succeeds. It
     * is volatile so that readers on other threads see the value written by the synchronized
     * update.
     */
    private static volatile long diferencaServidorMillis;
    private static volatile boolean diferencaCalculada;

    private DataHoraFactory() {
    }

    /**
     * Measures on the first call, or whenever asked to. If the server reads 10:00:05 while the
     * local clock reads 10:00:00, the offset is 5000, and every later call adds 5000 ms to the
     * local clock.
     */
    public static Long getCurrentTimeMillisServidor(boolean atualizar) {
        if (atualizar || !diferencaCalculada) {
            atualizarDiferencaServidor();
        }
        return System.currentTimeMillis() + diferencaServidorMillis;
    }

    /**
     * Synchronized so that two measurements cannot interleave their writes. With no manager, a
     * null server time or an exception, the flag stays false and the next call tries again.
     */
    private static synchronized void atualizarDiferencaServidor() {
        SGBDManager manager = SGBDManager.getInstance();
        if (manager == null) {
            return;
        }
        try {
            LocalDateTime servidor = manager.buscarDataHoraServidor();
            if (servidor != null) {
                // Read just after the query returns, so the query's round trip is included in the
                // offset.
                diferencaServidorMillis = localDateTime2Millis(servidor) - System.currentTimeMillis();
                diferencaCalculada = true;
            }
        } catch (RuntimeException e) {
            LogSistema.escreveErroFatal(e);
        }
    }

    public static LocalDate getData() {
        return getDataHora().toLocalDate();
    }

    /**
     * Never triggers a measurement: it uses whatever offset is currently stored, which is 0 before
     * the first one.
     */
    public static LocalDateTime getDataHora() {
        return long2LocalDateTime(System.currentTimeMillis() + diferencaServidorMillis);
    }

    /**
     * Data e hora no fuso horário da filial (o cadastrado nela); sem fuso cadastrado, a do sistema.
     */
    public static LocalDateTime getDataHora(Long idFilial) {
        final LocalDateTime dataHora = getDataHora();
        if (idFilial == null) {
            return dataHora;
        }
        final Filial filial = CacheSistema.getInstance().getFilial(idFilial);
        if (filial == null || filial.getTimeZoneId() == null || filial.getTimeZoneId().trim().isEmpty()) {
            return dataHora;
        }
        try {
            // Reads the system date-time in the JVM default zone, then shifts it to the branch's
            // zone. With the default zone at -03:00 and the branch at -04:00, 12:00 becomes 11:00.
            // An unknown zone id is logged and the unshifted value is returned.
            return ofZonedDateTime(dataHora).withZoneSameInstant(ZoneId.of(filial.getTimeZoneId().trim())).toLocalDateTime();
        } catch (java.time.DateTimeException e) {
            LogSistema.escreveErroFatal(e);
            return dataHora;
        }
    }

    public static ZonedDateTime getDataHoraTimeZone() {
        return ofZonedDateTime(getDataHora());
    }

    /**
     * Epoch millis as text for native SQL. It measures the offset only if none has been measured
     * yet.
     */
    public static String getValorMillisParaSqlNativo() {
        return String.valueOf(getCurrentTimeMillisServidor(false));
    }

    /** Data lida do cabeçalho de um servidor da internet; null quando não se consegue obtê-la. */
    public static LocalDate getDataInternet() {
        try {
            // Connect and read each time out after 5 s. getDate yields 0 when the reply has no
            // Date header, which becomes null, as does any failure.
            HttpURLConnection conexao = (HttpURLConnection) new URL(XorStringDecoderB.decode("")).openConnection();
            conexao.setConnectTimeout(5000);
            conexao.setReadTimeout(5000);
            conexao.setRequestMethod(XorStringDecoderB.decode(""));
            long data = conexao.getDate();
            conexao.disconnect();
            return data > 0 ? long2LocalDate(data) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Data em que o jar (ou a pasta de classes) do sistema foi gerado. */
    public static LocalDateTime getDataBuild() {
        try {
            // Takes the location the class was loaded from, a jar or a classes directory, and uses
            // its modification time. A file that does not exist gives 0, which is the epoch. Any
            // error falls back to the current date-time.
            File arquivo = new File(DataHoraFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return long2LocalDateTime(arquivo.lastModified());
        } catch (Exception e) {
            return getDataHora();
        }
    }

    public static LocalDate of(int ano, int mes, int dia) {
        return LocalDate.of(ano, mes, dia);
    }

    public static LocalDateTime of(int ano, Month mes, int dia, int hora, int minuto) {
        return LocalDateTime.of(ano, mes, dia, hora, minuto);
    }

    public static LocalDateTime of(int ano, Month mes, int dia, int hora, int minuto, int segundo) {
        return LocalDateTime.of(ano, mes, dia, hora, minuto, segundo);
    }

    public static LocalDate of(int ano, Month mes, int dia) {
        return LocalDate.of(ano, mes, dia);
    }

    public static LocalDateTime of(int ano, int mes, int dia, int hora, int minuto) {
        return LocalDateTime.of(ano, mes, dia, hora, minuto);
    }

    public static LocalDateTime of(int ano, int mes, int dia, int hora, int minuto, int segundo) {
        return LocalDateTime.of(ano, mes, dia, hora, minuto, segundo);
    }

    public static LocalDateTime of(int ano, int mes, int dia, int hora, int minuto, int segundo, int nano) {
        return LocalDateTime.of(ano, mes, dia, hora, minuto, segundo, nano);
    }

    /**
     * A null date yields null instead of throwing.
     */
    public static LocalDateTime of(LocalDate data) {
        return data == null ? null : data.atStartOfDay();
    }

    public static LocalDateTime of(LocalDate data, LocalTime hora) {
        return data == null ? null : LocalDateTime.of(data, hora);
    }

    public static LocalDateTime ofInstant(Instant instante) {
        // Converts in the JVM default zone; ofInstantUTC below uses offset zero instead.
        return instante == null ? null : LocalDateTime.ofInstant(instante, ZoneId.systemDefault());
    }

    public static LocalDateTime ofInstantUTC(Instant instante) {
        return instante == null ? null : LocalDateTime.ofInstant(instante, ZoneOffset.UTC);
    }

    public static ZonedDateTime ofZonedDateTime(LocalDateTime dataHora) {
        return dataHora == null ? null : dataHora.atZone(ZoneId.systemDefault());
    }

    public static LocalDate getLocalDateInicioMes() {
        return getData().withDayOfMonth(1);
    }

    public static LocalDate getLocalDateFimMes() {
        return getData().with(TemporalAdjusters.lastDayOfMonth());
    }

    public static LocalDateTime getLocalDateTimeInicioMes() {
        return getLocalDateInicioMes().atStartOfDay();
    }

    /**
     * Uses LocalTime.MAX, 23:59:59.999999999, so every instant of the last day falls inside the
     * range.
     */
    public static LocalDateTime getLocalDateTimeFimMes() {
        return LocalDateTime.of(getLocalDateFimMes(), LocalTime.MAX);
    }

    public static Date getDateInicioMes() {
        return localDate2Date(getLocalDateInicioMes());
    }

    /**
     * This is midnight at the start of the last day, not its end, unlike getLocalDateTimeFimMes.
     */
    public static Date getDateFimMes() {
        return localDate2Date(getLocalDateFimMes());
    }

    /**
     * Weeks run Sunday to Saturday. On a Wednesday, this returns the previous Sunday and
     * getFimSemana returns the following Saturday; on a Sunday, it returns that same day.
     */
    public static LocalDate getInicioSemana() {
        return getData().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
    }

    public static LocalDate getFimSemana() {
        return getData().with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
    }

    /** Texto convertido pela máscara; null quando vazio ou quando não é uma data válida (os verificadores dos campos contam com isso). */
    public static LocalDate string2LocalDate(String valor, String mascara) {
        // Blank or whitespace-only text yields null. The text is trimmed before parsing.
        if (valor == null || valor.trim().isEmpty()) {
            return null;
        }
        try {
            DateTimeFormatter formato = DateTimeFormatter.ofPattern(mascara);
            LocalDate data = LocalDate.parse(valor.trim(), formato);
            // o parse ajusta um dia que o mês não tem (31/04 vira 30/04): um dia diferente do digitado não existe
            return isDiaDigitado(formato, valor.trim(), data.getDayOfMonth()) ? data : null;
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    public static LocalDateTime string2LocalDateTime(String valor, String mascara) {
        if (valor == null || valor.trim().isEmpty()) {
            return null;
        }
        try {
            DateTimeFormatter formato = DateTimeFormatter.ofPattern(mascara);
            LocalDateTime dataHora = LocalDateTime.parse(valor.trim(), formato);
            // The same day check as in string2LocalDate, so 31 April is rejected here too.
            return isDiaDigitado(formato, valor.trim(), dataHora.getDayOfMonth()) ? dataHora : null;
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Parses without resolving to get the day exactly as typed. For "31" in April, the raw field
     * is 31 while the resolved day is 30, so the value is refused. Masks without a day field, or
     * text that cannot be parsed this way, pass the check.
     */
    private static boolean isDiaDigitado(DateTimeFormatter formato, String valor, int dia) {
        java.time.temporal.TemporalAccessor campos = formato.parseUnresolved(valor, new java.text.ParsePosition(0));
        return campos == null || !campos.isSupported(java.time.temporal.ChronoField.DAY_OF_MONTH)
            || campos.getLong(java.time.temporal.ChronoField.DAY_OF_MONTH) == dia;
    }

    public static LocalTime string2LocalTime(String valor, String mascara) {
        if (valor == null || valor.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalTime.parse(valor.trim(), DateTimeFormatter.ofPattern(mascara));
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Converte o texto pela máscara; null quando o texto não é uma data válida (os campos de data mostram então a
     * mensagem de data inválida). Um ano de dois dígitos fica no século que o põe entre 80 anos atrás e 20 anos à
     * frente do ano corrente ("98" é 1998; "26" é 2026), como no SimpleDateFormat.
     */
    public static LocalDate formataDataAnoSeculoXX(String valor, String mascara) {
        // A malformed mask makes ofPattern throw IllegalArgumentException, which string2LocalDate
        // does not catch. It is caught here and becomes null.
        LocalDate data;
        try {
            data = string2LocalDate(valor, mascara);
        } catch (java.time.DateTimeException | IllegalArgumentException e) {
            return null;
        }
        // Only a mask with "yy" but not "yyyy" is a two-digit year. A null date skips straight to
        // the return.
        if (data != null && mascara.contains("yy") && !mascara.contains("yyyy")) {
            int anoAtual = getData().getYear();
            // Keeps the two typed digits and places them in the current century. If the current
            // year is 2030, "98" gives 2000 + 98 = 2098, which is past 2050, so it becomes 1998.
            // "45" gives 2045 and stays.
            int ano = anoAtual - anoAtual % 100 + data.getYear() % 100;
            if (ano > anoAtual + 20) {
                ano -= 100;
            } else if (ano <= anoAtual - 80) {
                ano += 100;
            }
            data = data.withYear(ano);
        }
        return data;
    }

    public static long localDateTime2Millis(LocalDateTime dataHora) {
        // Uses the JVM default zone. Local times that fall in a daylight-saving gap are moved
        // forward by java.time.
        return dataHora.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static long localDate2Millis(LocalDate data) {
        return localDateTime2Millis(data.atStartOfDay());
    }

    public static LocalDate long2LocalDate(long millis) {
        return long2LocalDateTime(millis).toLocalDate();
    }

    public static LocalDateTime long2LocalDateTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    public static LocalDate date2LocalDate(Date data) {
        if (data == null) {
            return null;
        }
        // java.sql.Date converts through its own date fields rather than through millis.
        if (data instanceof java.sql.Date) {
            return ((java.sql.Date) data).toLocalDate();
        }
        return long2LocalDate(data.getTime());
    }

    /** Data de um valor lido do banco ou de um mapa (Date, Timestamp, LocalDate ou LocalDateTime); null quando nulo. */
    public static LocalDate date2LocalDate(Object valor) {
        if (valor == null) {
            return null;
        }
        if (valor instanceof LocalDate) {
            return (LocalDate) valor;
        }
        if (valor instanceof LocalDateTime) {
            return ((LocalDateTime) valor).toLocalDate();
        }
        if (valor instanceof Date) {
            return date2LocalDate((Date) valor);
        }
        // Timestamp and java.sql.Date, being Date subclasses, take the branch above. Any other
        // type throws, with the value's text as the message.
        throw new IllegalArgumentException(String.valueOf(valor));
    }

    public static LocalDateTime date2LocalDateTime(Date data) {
        return data == null ? null : long2LocalDateTime(data.getTime());
    }

    /**
     * Same as long2LocalDateTime; despite the name, it takes millis, not a Date.
     */
    public static LocalDateTime date2LocalDateTime(long millis) {
        return long2LocalDateTime(millis);
    }

    /**
     * Drops the fraction of the second: 10:00:00.750 becomes 10:00:00.
     */
    public static LocalDateTime date2LocalDateTimeSegundos(Date data) {
        return data == null ? null : date2LocalDateTime(data).truncatedTo(ChronoUnit.SECONDS);
    }

    public static Date localDate2Date(LocalDate data) {
        return data == null ? null : new Date(localDate2Millis(data));
    }

    public static Date localDateTime2Date(LocalDateTime dataHora) {
        return dataHora == null ? null : new Date(localDateTime2Millis(dataHora));
    }

    /**
     * Truncates to whole seconds before converting, so the Date carries no milliseconds.
     */
    public static Date localDateTime2DateSegundos(LocalDateTime dataHora) {
        return dataHora == null ? null : localDateTime2Date(dataHora.truncatedTo(ChronoUnit.SECONDS));
    }
}
