package br.telnerio.commons.core.util;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import unnamed.XorStringDecoderB;

public class Util {

    public static int string2int(String string, int radix) {
        int intValue = 0;

        try {
            intValue = Integer.parseInt(string, radix);
        } catch (NumberFormatException e) {
        }

        return intValue;
    }

    public static long string2long(String string) {
        long valorLong = 0;

        try {
            valorLong = Long.parseLong(string);
        } catch (NumberFormatException e) {
        }

        return valorLong;
    }

    public static String removeChars(String original, char... characters) {
        String stringAlterado = original;

        for (char c : characters) {
            stringAlterado = removeChar(stringAlterado, c);
        }

        return stringAlterado;
    }

    public static String removeChar(String string, char character) {
        StringBuilder newStringBuilder = new StringBuilder();

        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) != character) {
                newStringBuilder.append(string.charAt(i));
            }
        }

        return newStringBuilder.toString();
    }

    public static boolean arquivoValido(String caminhoArquivo) {
        boolean valido = false;

        try {
            File arquivo = new File(caminhoArquivo);

            if (arquivo.isFile()) {
                excluirArquivo(arquivo);
                valido = true;
            } else if (arquivo.createNewFile()) {
                excluirArquivo(arquivo);
                valido = true;
            }

        } catch (IOException e) {
            valido = false;
        }

        return valido;
    }

    public static String getAppDir() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    public static String getDigitoCodigoBarras(String numero) {
        String digito = "";
        int mult = 3;
        int total = 0;

        int tamanho = numero.length();
        if (tamanho == 7 || tamanho == 11 || tamanho == 12 || tamanho == 13 || tamanho == 17) {
            for (int i = tamanho; i > 0; i--) {
                total += string2int(numero.substring(i - 1, i)) * mult;
                mult = 4 - mult;
            }

            digito = Integer.toString((1000 - total) % 10);
        }

        return digito;
    }

    public static boolean getCodigoBarrasValido(String numero) {
        boolean valido = false;

        if (numero.length() > 0) {
            String digitoTemp = getDigitoCodigoBarras(numero.substring(0, numero.length() - 1));
            valido = digitoTemp.equals(numero.substring(numero.length() - 1));
        }

        return valido;
    }

    public static boolean isClientePesquisavel(String texto, int letrasMinimo) {
        return isPesquisavel(texto, letrasMinimo);
    }

    public static boolean isPesquisavel(String texto, int letrasMinimo) {
        boolean pesquisavel = false;

        if (letrasMinimo > 0) {
            int letras = 0;

            for (int c = 0; c < texto.length(); c++) {
                if (Character.isLetter(texto.charAt(c)) || Character.isWhitespace(texto.charAt(c))) {
                    letras++;
                }
            }

            pesquisavel = (letras >= letrasMinimo);
        }

        return pesquisavel;
    }

    public static String getLocalHost() {
        String localhost = "";

        try {
            localhost = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .flatMap(networkInterface -> Collections.list(networkInterface.getInetAddresses()).stream())
                .filter(inetAddress -> {
                    boolean valido = false;

                    if (inetAddress instanceof Inet4Address && inetAddress.isSiteLocalAddress()) {
                        valido = true;
                    }

                    return valido;
                })
                .findFirst()
                .orElseThrow(SocketException::new)
                .getHostAddress();
        } catch (SocketException | Error e) { }

        return localhost;
    }

    public static boolean isLocalHost(String host) {
        boolean isLocalHost = false;

        if (host.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) || host.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                isLocalHost = true;
            } else if (host.equalsIgnoreCase(Util.getLocalHost())) {
                isLocalHost = true;
            }

        return isLocalHost;
    }

    public static void copiarArquivo(File origem, File destino) throws UnicoMensagemUsuarioException {
        try {
            Files.copy(origem.toPath(), destino.toPath());
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey("")
                    , XorStringDecoderB.decryptWithFixedKey("") + origem.getAbsolutePath() + XorStringDecoderB.decryptWithFixedKey("") + destino.getAbsolutePath());
        }
    }

    @Deprecated
    public static boolean copyFile(File source, File target) {
        boolean result = false;

        if (isLinux()) {
            try (FileInputStream srcStream = new FileInputStream(source);
                 FileOutputStream dstStream = new FileOutputStream(target);
                 FileChannel in = srcStream.getChannel();
                 FileChannel out = dstStream.getChannel()) {
                in.transferTo(0, in.size(), out);

                result = true;
            } catch (IOException ignore) {
                result = false;
            }
        } else {
            String comando = XorStringDecoderB.decryptWithFixedKey("") + source.getAbsolutePath() + " " + target.getAbsolutePath() + XorStringDecoderB.decryptWithFixedKey("");
            File arquivoExec = new File(XorStringDecoderB.decryptWithFixedKey(""));
            excluirArquivo(arquivoExec);

            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivoExec, true), StandardCharsets.UTF_8))) {
                bw.write(comando + newLine());
                bw.close();

                Process process = Runtime.getRuntime().exec(arquivoExec.getName());
                result = (process.waitFor() == 0);

                excluirArquivo(arquivoExec);
            } catch (InterruptedException | IOException ignore) {
                result = false;
            }
        }

        return result;
    }

    public static String getMesExtenso(int numeroMes) {
        String[] nomeMeses = {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")};

        return nomeMeses[numeroMes - 1];
    }

    public static String getMesExtensoAbrev(int numeroMes) {
        String[] nomeMeses = {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")};

        return nomeMeses[numeroMes - 1];
    }

    public static String senhaDoDia(int multiplicador, int offset) {
        int senha = 0;
        LocalDateTime atual = DataHoraFactory.getDataHora();

        int multiplo = (atual.getDayOfMonth() * atual.getMonthValue() * (atual.getYear() - 2000));
        senha = multiplo * multiplicador + offset;

        return Integer.toString(senha);
    }

    public static String trataCodigoProduto(String item) {
        StringBuilder codigoStringBuilder = new StringBuilder();

        for (int c = 0; c < item.length(); c++) {
            char caracter = item.charAt(c);

            if (Character.isDigit(caracter)) {
                codigoStringBuilder.append(caracter);
            }
        }

        if (codigoStringBuilder.length() == 0) {
            codigoStringBuilder.append('1');
        }

        return codigoStringBuilder.toString();
    }

    public static void tocarSom(File arquivoSom) {
        class AudioListener implements LineListener {
            private boolean done = false;

            @Override
            public synchronized void update(LineEvent event) {
                LineEvent.Type eventType = event.getType();

                if (eventType == LineEvent.Type.STOP || eventType == LineEvent.Type.CLOSE) {
                    done = true;
                    notifyAll();
                }
            }

            public synchronized void waitUntilDone() {
                while (!done) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }

        AudioListener listener = new AudioListener();

        try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(arquivoSom.toURI().toURL());
             Clip clip = AudioSystem.getClip()) {
            if (arquivoSom.exists()) {
                clip.open(audioInputStream);
                clip.addLineListener(listener);
                clip.start();
                // Wait until the sound is done.
                listener.waitUntilDone();
            }
        } catch (IOException | UnsupportedAudioFileException | LineUnavailableException | IllegalArgumentException e) {
            LogSistema.escreveErroFatal(e);
        }
    }

    public static String formatStringWithoutMaskFormatter(String valorTexto, String mascara) {
        if (stringNullOrEmpty(valorTexto)) {
            return "";
        }
        int posica_valor = 0;
        StringBuilder comMascaraStringBuilder = new StringBuilder();

        for (int i = 0; i < mascara.length(); i++) {
            char caractereMascara = mascara.charAt(i);

            if (caractereMascara == '#') {
                comMascaraStringBuilder.append(valorTexto.charAt(posica_valor++));
            } else {
                comMascaraStringBuilder.append(caractereMascara);
            }
        }

        return comMascaraStringBuilder.toString();
    }


    private static boolean isAnoBissexto(int ano) {
        boolean isAnoBissexto = false;
        if (ano % 4 == 0) {
            if (ano % 100 != 0 || ano % 400 == 0) {
                isAnoBissexto = true;
            }
        }
        return isAnoBissexto;
    }

    private static boolean isMesTem31Dias(LocalDate d) {
        boolean isTem31dias = false;
        LocalDate data = d.withDayOfMonth(1);

        data = data.plusMonths(1);
        data = data.minusDays(1);

        if (data.getDayOfMonth() == 31) {
            isTem31dias = true;
        }

        return isTem31dias;
    }
}
