package br.telnerio.commons.core.util;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.apache.commons.io.IOUtils;

import unnamed.XorStringDecoderB;

public class Util {

    private static byte[] getMd5Arquivo(File file) {
        try (InputStream fis = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoderB.decryptWithFixedKey(""));

            byte[] byteArray = new byte[1024];
            int bytesCount;

            while ((bytesCount = fis.read(byteArray)) > 0) {
                digest.update(byteArray, 0, bytesCount);
            }

            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new UnicoException(null, e);
        }
    }


    public static String getMd5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
            digest.update(data);
            BigInteger bigInteger = new BigInteger(1, digest.digest());
            return zeroEsquerda(bigInteger.toString(16), 32);
        } catch (NoSuchAlgorithmException e) {
            throw new UnicoException(null, e);
        }
    }

    /**
     * <p>Mescla uma lista de objetos em uma outra.</p>
     *
     * @param origem  - Lista com objetos de origem
     * @param destino - Lista onde os objetos convertidos serão adicionados
     * @param classe  - Classe de destino onde os objetos serão mapeados
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void mesclarListaObjetos(List origem, List destino, Class<?> classe) {
        Object objetoDestino = null;

        for (Object objetoOrigem : origem) {
            if ((objetoDestino = Util.mesclarObjetos(objetoOrigem, classe)) != null) {
                destino.add(objetoDestino);
            }
        }
    }

    /**
     * <p>Retorna a lista de todos os atributos do POJO (incluindo herdados)</p>
     *
     * @param clazz classe pojo
     */
    @SuppressWarnings({"rawtypes"})
    public static List<Field> buscarListaAtributosPojo(Class clazz) {
        List<Field> retorno = new ArrayList<>();
        Class dclazz = clazz;
        while (!dclazz.equals(AbstractPojo.class)) {
            for (Field field : dclazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    retorno.add(field);
                }
            }
            dclazz = dclazz.getSuperclass();
        }
        return retorno;
    }


    /**
     * <p>Método de apoio para o processo de mesclagem de objetos</p>
     *
     * @param objetoOrigem  - Objeto de origem dos dados
     * @param classeDestino - Classe usada para mapear e instanciar o objeto de destino
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object mesclarObjetos(Object objetoOrigem, Class classeDestino) {
        try {
            Object objetoDestino = classeDestino.newInstance();

            for (Field field : objetoOrigem.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    String field_name = field.getName();
                    Class field_type = field.getType();

                    Object valor = BeanUtil.get(objetoOrigem, field_name);
                    String comando = XorStringDecoderB.decryptWithFixedKey("") + field_name.substring(0, 1).toUpperCase() + field_name.substring(1);

                    Method metodo = objetoDestino.getClass().getMethod(comando, field_type);
                    metodo.invoke(objetoDestino, valor);
                }
            }
            return objetoDestino;
        } catch (IllegalAccessException | IllegalArgumentException | SecurityException | InstantiationException | NoSuchMethodException | InvocationTargetException e1) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e1);
        }
    }



    public static void escreveInputStreamInZipEntry2(ZipOutputStream zos, byte[] content, String path) {
        try {
            InputStream is = new ByteArrayInputStream(content);
            zos.putNextEntry(new ZipEntry(path));
            IOUtils.copy(is, zos);
            zos.flush();
            zos.closeEntry();
            is.close();
        } catch (IOException ioex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ioex);
        }
    }

    public static void escreveInputStreamInZipEntry(ZipOutputStream zos, byte[] content, String path) {
        try {
            zos.putNextEntry(new ZipEntry(path));
            zos.write(content);
            zos.closeEntry();
        } catch (IOException ioex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ioex);
        }
    }

    public static InputStream zipEntryToInputStream(ZipInputStream zis, ZipEntry entry) {
        try {
            int bytesCount;
            byte[] codigoBarras = new byte[1024];
            File tmpFile = File.createTempFile(XorStringDecoderB.decryptWithFixedKey(""), entry.getName().substring(entry.getName().lastIndexOf(XorStringDecoderB.decryptWithFixedKey(""))));
            FileOutputStream fos = new FileOutputStream(tmpFile);

            while ((bytesCount = zis.read(codigoBarras)) > 0) {
                fos.write(codigoBarras, 0, bytesCount);
            }

            fos.close();
            return new FileInputStream(tmpFile);
        } catch (Throwable th) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }


    /**
     * Somar campos decimais de uma lista
     *
     * @param lista Lista com os dados
     * @param campo Campo a ser somado
     * @return Somatório do campo em questão
     */
    public static BigDecimal getSomaValor(@SuppressWarnings("rawtypes") List lista, String campo) {
        BigDecimal total = BigDecimal.ZERO;
        for (Object aLista : lista) {
            BigDecimal valor = (BigDecimal) BeanUtil.get(aLista, campo);
            if (valor != null) {
                total = total.add(valor);
            }
        }

        return total;
    }


    public static String replaceFirst(String string, String target, String replacement) {
        int index = string.indexOf(target);
        string = string.substring(0, index + target.length()).replace(target, replacement) +
                string.substring(index + target.length());
        return string;
    }

    public static String replacePorMap(String query, Map<String, String> map) {
        if (!mapNullOrEmpty(map)) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                query = query.replace(e.getKey(), e.getValue());
            }
        }
        return query;
    }

    public static long getSomaNumeros(String parte) {
        long result = 1;
        for (int i = 0; i < parte.length(); i++) {
            String caracter = parte.charAt(i) + "";
            if (Character.isDigit(caracter.charAt(0))) {
                int inteiro = string2int(caracter);
                if (inteiro > 0) {
                    result *= inteiro;
                }
            }
        }

        return result;
    }

    public static BigDecimal calculaFatorConversaoQuantidade(BigDecimal quantidade, BigDecimal fator, int escalaPadrao) {
        if (Util.bigDecimalNullOrZero(fator)) {
            fator = BigDecimal.ONE;
        }
        return quantidade.multiply(fator).setScale(escalaPadrao, RoundingMode.HALF_EVEN);
    }

    public static BigDecimal calculaFatorConversaoPrecoUnitario(BigDecimal preco, BigDecimal fator, int escalaPadrao) {
        if (Util.bigDecimalNullOrZero(fator)) {
            fator = BigDecimal.ONE;
        }
        return preco.divide(fator, 10, RoundingMode.HALF_EVEN).setScale(escalaPadrao, RoundingMode.HALF_EVEN);
    }

    public static String getUnidadeMedidaEmbalagem(String unidade, BigDecimal quantidadeCaixa, int escalaPadrao) {
        if (quantidadeCaixa != null) {
            quantidadeCaixa = quantidadeCaixa.setScale(escalaPadrao, RoundingMode.HALF_EVEN);
            quantidadeCaixa = quantidadeCaixa.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ONE : quantidadeCaixa;
            if (quantidadeCaixa.compareTo(BigDecimal.ONE) != 0 && quantidadeCaixa.compareTo(BigDecimal.ZERO) > 0) {
                unidade = unidade + XorStringDecoderB.decryptWithFixedKey("")
                        + bigDecimal2String(quantidadeCaixa, Util.getMascaraQuantidade(escalaPadrao))
                        + XorStringDecoderB.decryptWithFixedKey("");
            }
        }

        return unidade;
    }


    public static LocalDate getDataPadrao() {
        return DataHoraFactory.of(1753, 1, 1);
    }

    public static String formatarDataSQL(LocalDate data) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")));
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        return sb.toString();
    }

    public static String formatarDataHoraSQL(LocalDateTime data) {
        StringBuilder sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")));
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        return sb.toString();
    }


    public static String formatarString(String str) {
        if (str.indexOf(39) > -1) {
            str = str.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (str.indexOf("") > -1) {
            str = str.replace("", XorStringDecoderB.decryptWithFixedKey(""));
        }

        StringBuilder sb = new StringBuilder(str.length() + 2);
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(str);
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        return sb.toString();
    }

    /**
     * Retorna uma lista com os identificadores de um conjunto de objetos
     *
     * @param pojos Objetos dos quais serão obtidos os identificadores
     * @return Identificadores dos objetos
     */
    public static List<Long> getListaId(Collection<? extends AbstractPojo> pojos) {
        final List<Long> retorno = new ArrayList<>(pojos.size());
        for (final AbstractPojo pojo : pojos) {
            retorno.add(pojo.getId());
        }
        return retorno;
    }


    private static String formatarLista(final Collection lista) {
        final StringBuilder sb = new StringBuilder(lista.size() * 10);
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        Object o;
        for (final Iterator it = lista.iterator(); it.hasNext(); sb.append(XorStringDecoderB.decryptWithFixedKey("")))
            if ((o = it.next()) instanceof String) {
                sb.append(formatarString((String) o));
            } else if (o instanceof LocalDate) {
                sb.append(formatarDataSQL((LocalDate) o));
            } else if (o instanceof Number) {
                sb.append(o);
            }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        return sb.toString();
    }


    /**
     * Método utilitário para conversão de uma lista de enums para SQL.
     */
    public static String formataListaEnum(Collection<? extends AbstractEnum> listaEnum) {
        final List<Object> retorno = new ArrayList<>(listaEnum.size());
        for (final AbstractEnum pojo : listaEnum) {
            retorno.add(pojo.getId());
        }
        return formatarLista(retorno);
    }

    public static byte string2byte(String numero) {
        try {
            return Byte.parseByte(numero);
        } catch (final NumberFormatException e) {
            return (byte) 0;
        }
    }

    public static String getAliasColunaSQL(ColunaSQL colunaSQL) {
        return colunaSQL.getAlias();
    }


    public static List<String> getListaTimeZone() {
        Map<BigDecimal, String> mapTimeZone = new TreeMap<>();
        Date data = new Date();

        for (String timeZoneName : TimeZone.getAvailableIDs()) {
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);

            String timeZoneDisplay = timeZone.getDisplayName(timeZone.inDaylightTime(data), TimeZone.LONG);

            int rawOffset = timeZone.getRawOffset();
            int hours = rawOffset / (60 * 60 * 1000);

            int min = Math.abs(rawOffset / (60 * 1000)) % 60;

            BigDecimal key = new BigDecimal(hours + XorStringDecoderB.decryptWithFixedKey("") + min);

            mapTimeZone.put(key, timeZoneName + XorStringDecoderB.decryptWithFixedKey("") + timeZoneDisplay);
        }

        return mapTimeZone.entrySet().stream().map(entry -> {
            String hour = formataNumero(entry.getKey().setScale(0, RoundingMode.DOWN), XorStringDecoderB.decryptWithFixedKey(""), 0);
            String min = formataNumero(entry.getKey().remainder(BigDecimal.ONE).movePointRight(entry.getKey().scale()).abs(), XorStringDecoderB.decryptWithFixedKey(""), 0);
            return entry.getValue() + " " + hour + XorStringDecoderB.decryptWithFixedKey("") + min;
        }).collect(Collectors.toList());
    }


    /**
     * Escreve o array de bytes em um arquivo, sem apagar o arquivo existente antes.
     */
    public static void byteArray2File(byte[] byteContent, File outputFile) {
        Util.byteArray2File(byteContent, outputFile, false);
    }

    /**
     * Escreve o array de bytes em um arquivo. Caso o diretório não exista, será criado.
     */
    public static void byteArray2File(byte[] byteContent, File outputFile, boolean delete) {
        if (outputFile.getParentFile() != null && !outputFile.getParentFile().mkdirs()) {
            LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + outputFile.getParentFile().getAbsolutePath());
        }

        if (delete && outputFile.exists() && !outputFile.delete()) {
            LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + outputFile.getAbsolutePath());
        }

        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            fos.write(byteContent);
        } catch (final IOException io) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), io);
        }
    }


}
