package br.telnerio.commons.core.util;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Filial;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Month;
import java.util.Base64;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.apache.commons.io.FileUtils;

import unnamed.XorStringDecoderB;

/**
 * Classe utilitária de propósito geral
 */
public class Util {

    /**
     * Trata dia de vencimento
     * Quando o dia de vencimento for maior que 28 e a data referencia for em fevereiro, deve ser tratado de forma específica
     * Para dia de vencimento maior que os dias do mes ref tratá-lo com o ultimo dia do mês
     *
     * @param diaVencimento dia de vencimento desejado
     * @param data          data de referência
     * @return dia de vencimento ajustado ao mês da data de referência
     */
    public static int trataDiaVencimento(int diaVencimento, LocalDate data) {
        if (diaVencimento > 28 && data.getMonth() == Month.FEBRUARY) {
            if (isAnoBissexto(data.getYear())) {
                diaVencimento = 29;
            } else {
                diaVencimento = 28;
            }
        } else if (diaVencimento == 31 && !isMesTem31Dias(data)) {
            diaVencimento = 30;
        }else if(diaVencimento == 0 ){//sem dia informado usa o dia da data de referência
            diaVencimento = data.getDayOfMonth();
        }
        return diaVencimento;
    }

    /**
     * A partir de uma String <code>original</code>, específica a posição <code>posicao</code>
     * em que o substring será inciado, de acordo com a quantidade de caracteres desejados
     * <code>caracteres</code>.
     *
     * @param original   String para ser fragmentada.
     * @param posicao    Um integer superior a zero(0) que significa a posição de início
     *                   da cadeia de caracteres, desconsiderando a posição 0 (zero).
     * @param caracteres Total de caracteres desejados a partir da posição especificada.
     * @return A String fragmentada pelos valores de <code>posicao</code> e <code>caracteres</code>.
     */
    public static String subString(String original, int posicao, int caracteres) {
        if (posicao < 1) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
            );
        } else if (original == null) {
            return "";
        } else if (posicao > original.length()) {
            return "";
        } else if (posicao - 1 + caracteres > original.length()) {
            caracteres = original.length();
        } else {
            caracteres = posicao - 1 + caracteres;
        }

        return original.substring(posicao - 1, caracteres);
    }

    /**
     * A partir de uma String <code>original</code>, específica a posição <code>posicao</code>
     * em que o substring será inciado até o fim da String.
     *
     * @param original String para ser fragmentada.
     * @param posicao  Um integer superior a zero(0) que significa a posição de início
     *                 da cadeia de caracteres, desconsiderando a posição 0 (zero).
     * @return A String fragmentada pelo valor de <code>posicao</code>.
     */
    public static String subString(String original, int posicao) {
        if (original == null) {
            return "";
        }

        return Util.subString(original, posicao, original.length());
    }

    public static String formataDocumento(String contrato) {
        if (contrato.matches(XorStringDecoderB.decryptWithFixedKey(""))) {
            contrato = new StringBuilder().insert(0, contrato.substring(0, 15)).append("")
                    .append(contrato.substring(15, 17)).append("")
                    .append(contrato.substring(17, 19)).toString();
        }
        return contrato;
    }

    /**
     * Retorna o primeiro valor não nulo
     *
     * @param propriedadeFilial valor preferencial
     * @param propriedadeGlobal valor usado quando o preferencial for nulo
     * @return o primeiro valor não nulo
     */
    public static Long firstNonNull(Long propriedadeFilial, Long propriedadeGlobal) {

        return propriedadeFilial != null ? propriedadeFilial : propriedadeGlobal;

    }

    /**
     * Retorna o primeiro valor não nulo
     *
     * @param propriedadeFilial valor preferencial
     * @param propriedadeGlobal valor usado quando o preferencial for nulo
     * @return o primeiro valor não nulo
     */
    public static Integer firstNonNull(Integer propriedadeFilial, Integer propriedadeGlobal) {

        return propriedadeFilial != null ? propriedadeFilial : propriedadeGlobal;

    }

    /**
     * Retorna o primeiro valor não nulo
     *
     * @param propriedadeFilial valor preferencial
     * @param propriedadeGlobal valor usado quando o preferencial for nulo
     * @return o primeiro valor não nulo
     */
    public static String firstNonNull(String propriedadeFilial, String propriedadeGlobal) {

        return propriedadeFilial != null ? propriedadeFilial : propriedadeGlobal;

    }

    public static String formatDuration(String format, long durationInSeconds) {
        long hours = durationInSeconds / 3600;
        int minutes = (int) ((durationInSeconds % 3600) / 60);
        int seconds = (int) (durationInSeconds % 60);
        return String.format(format, hours, minutes, seconds);
    }

    @SuppressFBWarnings("DM_DEFAULT_ENCODING")
    public static String decodeBase64GZip(String base64) {
        try {
            byte[] decodeBase64 = org.apache.commons.codec.binary.Base64.decodeBase64(base64.getBytes(StandardCharsets.UTF_8));
            //Tratar duplo encode base64
            while (isBase64(new String(decodeBase64))) {
                decodeBase64 = org.apache.commons.codec.binary.Base64.decodeBase64(decodeBase64);
            }
            try (ByteArrayInputStream obj = new ByteArrayInputStream(decodeBase64);
                 GZIPInputStream gzipin = new GZIPInputStream(obj);
                 BufferedReader buf = new BufferedReader(new InputStreamReader(gzipin, StandardCharsets.UTF_8))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = buf.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            }
        } catch (IOException io) {
            return null;
        }
    }


    public static String decodeBase64Zip(String base64) {
        String result = null;
        byte[] decodeBytes = Base64.getDecoder().decode(base64);
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(decodeBytes))) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            byte[] buffer = new byte[1024];
            while (zipEntry != null) {
                StringBuilder builder = new StringBuilder();
                int count = 0;
                while ((count = zipInputStream.read(buffer)) != -1) {
                    builder.append(new String(buffer, 0, count, ""));
                }
                result = builder.toString();
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (IOException e) {
            return null;
        }
        return result;
    }

    /**
     * Validar se uma string esta no padrao de String Base64
     *
     * @param str texto a validar
     * @return true se o texto segue o padrão e tem tamanho múltiplo de 4
     */
    public static boolean isBase64(String str) {
        String base64Pattern = XorStringDecoderB.decryptWithFixedKey("");
        if (Pattern.compile(base64Pattern).matcher(str).matches()) {
            return (str.length() % 4 == 0);
        } else {
            return false;
        }
    }

    public static String encodeBase64(String conteudo) {
        byte[] bytes;
        String base64Content = "";
        if (conteudo != null) {
            bytes = org.apache.commons.codec.binary.Base64.encodeBase64(conteudo.getBytes(StandardCharsets.UTF_8));
            base64Content = new String(bytes, StandardCharsets.UTF_8);
        }
        return base64Content;
    }

    public static String decodeBase64(String conteudo) {
        byte[] bytes;
        String plainContent = "";
        if (conteudo != null) {
            bytes = org.apache.commons.codec.binary.Base64.decodeBase64(conteudo);
            plainContent = new String(bytes, StandardCharsets.UTF_8);
        }
        return plainContent;
    }

    /**
     * Configura o proxy a partir das propriedades do sistema
     */
    public static void configuraProxy() {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean((Filial) null, 51)) {
            String httpProxyHost = PropriedadeRN.getInstance().getPropriedadeString(null, 52);
            String httpProxyPort = PropriedadeRN.getInstance().getPropriedadeString(null, 53);
            final String proxyUser = PropriedadeRN.getInstance().getPropriedadeString(null, 55);
            final String proxySenha = PropriedadeRN.getInstance().getPropriedadeString(null, 56);

            System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), httpProxyHost);
            System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), httpProxyPort);

            System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), httpProxyHost);
            System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), httpProxyPort);

            if (!stringNullOrEmpty(proxyUser) && !stringNullOrEmpty(proxySenha)) {

                Authenticator.setDefault(new Authenticator() {

                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyUser, proxySenha.toCharArray());
                    }
                });
            }

        }
    }

    public static int[] convertStringToArrayInt(String stringInt) {
        stringInt = stringInt.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
        stringInt = stringInt.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
        String[] splitArrayString = stringInt.split(XorStringDecoderB.decryptWithFixedKey(""));
        int[] intArray = new int[splitArrayString.length];
        for (int i = 0; i < splitArrayString.length; i++) {
            try {
                intArray[i] = Integer.parseInt(splitArrayString[i]);
            } catch (NumberFormatException nfe) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), nfe.getMessage());
            }
        }
        return intArray;
    }

    /**
     * Retorna um LocalDate válido, decrementando o dia até que a data exista
     *
     * @param ano que correspondem a data
     * @param mes que correspondem a data
     * @param dia que correspondem a data
     * @return {@link LocalDate} correspondente a data infromada
     */
    public static LocalDate getDataValida(int ano, int mes, int dia) {
        boolean valido = false;
        LocalDate data = null;
        while ( !valido ) {
            try {
                data = DataHoraFactory.of(ano, mes, dia);
                valido = true;
            } catch (DateTimeException ex) {
                dia--;
            }
        }
        return data;
    }

    public static boolean isIntegerValue(BigDecimal bd) {
        return (bd.signum() == 0) ||
                (bd.scale() <= 0) ||
                !(bd.stripTrailingZeros().scale() > 0);
    }

    public static byte[] file2ByteArrayNormalizerXML(File xml) {
        return Util.file2ByteArrayNormalizerXML(xml, null);
    }

    /**
     * Lê o conteúdo do arquivo e normaliza o trecho inicial, até o primeiro marcador encontrado,
     * mantendo o restante do conteúdo como está.
     *
     * @return bytes do conteúdo com o trecho inicial normalizado
     */
    public static byte[] file2ByteArrayNormalizerXML(File xml, Charset charset) {
        String content = file2String(xml, charset);

        int indexOfXMLDec = content.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
        String declXML = content.substring(0, indexOfXMLDec + 1);
        String normalizedDeclXML = normalizar(declXML);

        content = new StringBuilder().insert(0, normalizedDeclXML)
                .append(content.substring(content.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 1)).toString();

        try {
            return content.getBytes("");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String normalizar(String str) {
        String nrm = Normalizer.normalize(str, Normalizer.Form.NFC);
        return nrm.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
    }

    /**
     * Delete arquivo
     *
     * @param path caminho do arquivo
     */
    public static void excluirArquivo(String path) {
        File file = new File(path);
        Util.excluirArquivo(file);
    }


    /**
     * Delete arquivo
     *
     * @param file arquivo a excluir
     */
    public static void excluirArquivo(File file) {
        if (file.exists() && !file.delete()) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(file).toString());
        }
    }

    /**
     * Delete arquivos
     *
     */
    public static void excluirArquivos(File... files) {
        if (files != null) {
            for (File file : files) {
                Util.excluirArquivo(file);
            }
        }
    }


    /**
     * Renomeia arquivo
     *
     * @param oldPath
     * @param newPath
     */
    public static void renomearArquivo(String oldPath, String newPath) {
        File oldfile = new File(oldPath);
        File newfile = new File(newPath);
        Util.renomearArquivo(oldfile, newfile);
    }

    /**
     * Renomeia arquivo, excluindo antes o destino caso ele exista
     *
     * @param oldPath
     * @param newPath
     */
    public static void renomearArquivo(File oldPath, File newPath) {
        if (newPath.exists()) {
            if (!newPath.delete()) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(newPath)
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .toString()
                );
            }
        }

        if (!oldPath.renameTo(newPath)) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(oldPath)
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(newPath).toString()
            );
        }
    }

    /**
     * Cria o diretório
     *
     * @param path caminho do diretório
     */
    public static void criarDiretorio(String path) {
        File file = new File(path);
        Util.criarDiretorio(file);
    }

    /**
     * Cria o diretório e caso ele já exista não faz nada
     *
     * @param file
     */
    public static void criarDiretorio(File file) {
        Util.criarDiretorio(file, false);
    }

    /**
     * Cria o diretório
     *
     * @param file
     * @param limpar true se quiser apagar todos os arquivos caso o diretório já exista
     */
    public static void criarDiretorio(File file, boolean limpar) {
        boolean diretorioCriado = false;
        if (!file.exists()) {
            diretorioCriado = true;
            if (!file.mkdirs()) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(file).toString());
            }
        }

        if (!diretorioCriado && limpar) {
            Util.excluirArquivos(file.listFiles());
        }
    }

    public static void excluirDiretorio(String directory) {
        if (!Files.exists(Paths.get(directory))) {
            return;
        }
        try {
            FileUtils.deleteDirectory(new File(directory));
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(directory)
                            .toString());
        }
    }

    public static String extrairDDDTelefone(String telefone) {
        if (stringNullOrEmpty(telefone)) {
            return null;
        }

        telefone = telefone.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");

        if (telefone.length() < 3) {
            return null;
        }

        return telefone.substring(0, 3);
    }

    public static String removePaisTelefone(String telefone) {
        if (stringNullOrEmpty(telefone)) {
            return null;
        }

        if (telefone.length() > 10) {
            StringBuilder telefoneSemPais = new StringBuilder(telefone);
            telefoneSemPais = new StringBuilder(telefoneSemPais.reverse().substring(0, 10));
            telefoneSemPais = telefoneSemPais.reverse();
            telefone = telefoneSemPais.toString();
        }

        return telefone;
    }
}
