package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.ie.InscricaoEstadual;
import br.telnerio.commons.core.util.ie.InscricaoEstadualFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

public class Util {
    public static String zeroEsquerda(String text, int tamanho) {
        if(text == null) {
            text = "";
        }

        int cont = text.length();
        while(cont < tamanho) {
            text = "".concat(text);
            cont++;
        }
        return text;
    }
    public static String zeroDireita(String text, int tamanho) {
        text = text.concat(Stream.generate(() -> "")
                .limit(tamanho-text.length()).collect(Collectors.joining()));
        return text;
    }

    public static BigDecimal string2BigDecimal(String str, int intTamanho, int intDecimais) {
        BigDecimal bd;
        try {
            if (stringNullOrEmpty(str)) {
                str = "";
            }
            bd = new BigDecimal(str);

        } catch (NumberFormatException e) {
            bd = BigDecimal.ZERO;
        }

        bd = bd.movePointLeft(intDecimais);
        return bd;
    }

    public static BigDecimal string2BigDecimal(String valor, int scale) {
        BigDecimal retorno = BigDecimal.ZERO;
        try {

            /** sao necessarios 2 replaces, o segundo de "," -> "." */
            valor = valor.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
            valor = valor.replace(',', '.');
            retorno = new BigDecimal(valor);

        } catch (NullPointerException | NumberFormatException e) {
            retorno = BigDecimal.ZERO;
        }

        retorno = retorno.setScale(scale, BigDecimal.ROUND_HALF_EVEN);

        return retorno;
    }

    @SuppressWarnings("deprecation")
    public static BigDecimal string2BigDecimalXml(String valor, int scale) {
        BigDecimal retorno = BigDecimal.ZERO;
        try {
            retorno = new BigDecimal(valor.replace(',', '.'));
            if(retorno.compareTo(BigDecimal.ZERO) == 0) {
                retorno = new BigDecimal(0);
                scale = 2;
            }
        } catch (NumberFormatException e) {
            retorno = new BigDecimal(0);
        }

        retorno = retorno.setScale(scale, BigDecimal.ROUND_DOWN);

        return retorno;
    }

    public static BigDecimal string2BigDecimal(String valor) {
        BigDecimal retorno = BigDecimal.ZERO;
        try {

            /** sao necessarios 2 replaces, o segundo de "," -> "." */
            valor = valor.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
            valor = valor.replace(',', '.');
            retorno = new BigDecimal(valor);

        } catch (NumberFormatException | NullPointerException e) {
            retorno = BigDecimal.ZERO;
        }

        return retorno;
    }

    public static BigDecimal string2BigDecimalNoReplace(String valor) {
        BigDecimal retorno = BigDecimal.ZERO;
        try {

            retorno = new BigDecimal(valor);

        } catch (NumberFormatException | NullPointerException e) {
            retorno = BigDecimal.ZERO;
        }

        return retorno;
    }

    public static String bigDecimal2String(BigDecimal numero, String mascara) {
        DecimalFormat df = null;
        try {
            df = new DecimalFormat(mascara);
            return df.format(numero);
        } catch (IllegalArgumentException e) {
            return "";
        }

    }

    public static int string2int(String num) {
        int retorno = 0;
        try {
            retorno = Integer.parseInt(num);
        } catch (NumberFormatException | NullPointerException e) {
            retorno = 0;
        }

        return retorno;
    }

    public static long string2Long(String num) {
        long retorno = 0;
        try {
            retorno = Long.parseLong(num.trim());
        } catch (NumberFormatException | NullPointerException e) {
            retorno = 0;
        }
        return retorno;
    }

    public static Integer string2Integer(String num) {
        int retorno = 0;
        try {
            retorno = Integer.parseInt(num);
        } catch (NumberFormatException | NullPointerException e) {
            retorno = 0;
        }
        return retorno;
    }

    public static String all2Atring(Object value) {
        String result = "";
        if (value != null) {
            result = String.valueOf(value);
        }
        return result;
    }

    public static int getCasasDecimais(BigDecimal valor) {
        DecimalFormat df = new DecimalFormat(XorStringDecoderB.decryptWithFixedKey(""));
        String formatedValue = df.format(valor);
        formatedValue = formatedValue.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
        formatedValue = formatedValue.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        BigDecimal novoValor = new BigDecimal(formatedValue);
        return novoValor.scale();
    }

    public static BigDecimal valorComDesconto(BigDecimal vlrSemDesconto, BigDecimal percentualDesconto, int scale) {
        return vlrSemDesconto.subtract(Util.valorDesconto(vlrSemDesconto, percentualDesconto, scale));
    }

    public static BigDecimal valorTotal(BigDecimal vlrUnitario, BigDecimal quantidade) {
        return vlrUnitario.multiply(quantidade).setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    public static String getMascaraQuantidade(int casasDecimais) {
        String mascaraQuantidade = XorStringDecoderB.decryptWithFixedKey("");

        if (casasDecimais > 0) {
            mascaraQuantidade += XorStringDecoderB.decryptWithFixedKey("");
            mascaraQuantidade += zeroEsquerda("", casasDecimais);
        }

        return mascaraQuantidade;
    }

    public static String getMascaraPreco(int casasDecimais) {
        String mascaraQuantidade = XorStringDecoderB.decryptWithFixedKey("");

        if (casasDecimais > 0) {
            mascaraQuantidade += XorStringDecoderB.decryptWithFixedKey("");
            mascaraQuantidade += zeroEsquerda("", casasDecimais);
        }

        return mascaraQuantidade;
    }

    public static int modulo10(String numero) {
        int multiplicador = 2, soma = 0, resto = 0;

        for (int i = numero.length() - 1; i >= 0; i--) {
            int parcial10 = Integer.parseInt(numero.substring(i, i + 1)) * multiplicador;

            if (parcial10 > 9) {
                String xx = Integer.toString(parcial10);
                parcial10 = Integer.parseInt(xx.substring(0, 1)) + Integer.parseInt(xx.substring(1, 2));
            }
            soma += parcial10;

            if (multiplicador == 2) {
                multiplicador = 1;
            } else {
                multiplicador = 2;
            }
        }

        resto = 10 - soma % 10;

        if (resto == 10) {
            return 0;
        }

        return resto;
    }

    public static boolean validarChaveAcesso(String chave) {
        boolean tudoOk = true;

        String conteudo = Util.apenasNumeros(chave);
        if (Util.stringNullOrEmpty(conteudo) || conteudo.length() != 44) {
            tudoOk = false;
        } else {
            conteudo = conteudo.substring(0, conteudo.length() - 1);
            String digitoVerificador = Util.digitoVerificador(conteudo, 1);
            if (!chave.endsWith(digitoVerificador)) {
                tudoOk = false;
            }
        }

        return tudoOk;
    }

    @SuppressFBWarnings(value="SBSC_USE_STRINGBUFFER_CONCATENATION")
    public static String digitoVerificador(String chave, int numeroVezes) {
        String eletronico = "";
        int peso, soma, digito;
        for (int x = 0; x < numeroVezes; x++) {
            peso = 2;
            soma = 0;
            for (int i = chave.length() - 1; i >= 0; i--) {
                soma += peso * Integer.parseInt(chave.substring(i, i + 1));
                peso++;
                if (peso == 10) {
                    peso = 2;
                }
            }
            digito = 11 - soma % 11;
            if (digito > 9) {
                digito = 0;
            }
            chave = chave + digito;
            eletronico = eletronico + digito;
        }
        return eletronico;
    }

    public static String stringLeft(String cTexto, int nChar){
        if(cTexto.length() < nChar){
            return cTexto;
        }else{
            return cTexto.substring(0, (nChar-1));
        }
    }
    public static String ltrim(String source) {
        int i = 0;
        while (i < source.length() && source.charAt(i) == ' ') {
            i++;
        }
        return source.substring(i, source.length());
    }
    public static String rtrim(String source) {
        if (source == null) {
            return "";
        } else {
            int i = 0;
            for (i = source.length() - 1; i >= 0; i--) {
                if (source.charAt(i) != ' ') {
                    break;
                }
            }
            if (i < 0) {
                return "";
            }
            return source.substring(0, i + 1);
        }
    }
    public static String trim(String source) {
        if (source == null) {
            return "";
        } else {
            return source.trim();
        }
    }
    public static String cortaString(String texto, int tamanho){
        if(tamanho<texto.length()){
            texto = texto.substring(0,tamanho);
        }

        return texto;
    }
    public static String padl(String original, int tamanho, String caracter) {
        String x = ltrim(original);
        if (tamanho > x.length()) {
            int parcial = tamanho - x.length();
            String txt = replicate(caracter, ((parcial / caracter.length()) + 1));
            txt = left(txt, parcial);
            x = left(txt + x, tamanho);
        } else {
            x = left(x, tamanho);
        }
        return x;
    }
    public static String padc(String valor, int tamanho){
        if(valor == null){
            valor = "";
        }
        StringBuilder __sb = new StringBuilder(valor);

        int qntBlanks = (tamanho - valor.length()) / 2;
        for(int i = 0; i < qntBlanks; i++){
            __sb.insert(0, ' ');
        }

        return __sb.toString();
    }
    public static String right(String valor, int quantidade){
        int tamCfop = valor.length();
        int ini = tamCfop - quantidade;
        if(ini < 0){
            ini = 0;
        }
        int fim = tamCfop;
        valor = valor.substring(ini, fim);

        return valor;
    }
    public static String left(String x, int i) {
        if (x == null) {
            return "";
        }
        int xsize = x.length();
        if (xsize < i) {
            return x;
        }
        if (i < 0) {
            return x;
        } else {
            if (i >= xsize) {
                i = xsize;
            }

            return x.substring(0, i);
        }
    }
    public static String upper(String str) {
        int strLen = str.length();
        int i = -1;
        int caracterUpper = -1;
        for (i = strLen - 1; i >= 0; i--) {
            char caracter = str.charAt(i);
            if (Character.toUpperCase(caracter) != caracter) {
                caracterUpper = i;
                break;
            }
        }
        i = caracterUpper;
        if (i == -1) {
            return str;
        }
        char[] buf = new char[strLen];
        str.getChars(0, strLen, buf, 0);
        while (i >= 0) {
            buf[i] = Character.toUpperCase(buf[i]);
            i--;
        }
        return new String(buf);
    }
    public static String newLine() {
        return "\r\n";
    }
    public static boolean validaIE(String pIE, String pUF, boolean allowEmpty) {
        pIE = pIE.trim();
        if (allowEmpty && pIE.equalsIgnoreCase("")){
            return true;
        }
        InscricaoEstadual ie = InscricaoEstadualFactory.getInstance(pUF);
        if(ie != null){
            return ie.validar(pIE);
        }else {
            return false;
        }
    }

    public static boolean equals(Object x1, Object x2) {
        if (x1 != null && x2 != null) {
            return x1.equals(x2);
        } else if (x1 == null && x2 != null) {
            return false;
        } else if (x1 != null && x2 == null) {
            return false;
        } else {
            return true;
        }
    }

    public static int compararObjetos(Comparable obj1, Comparable obj2){
        if (obj1 != null && obj2 != null) {
            return obj1.compareTo(obj2);
        } else if (obj1 != null) {
            return -1;
        } else { // obj1 == null
            if (obj2 != null) {
                return 1;
            }
            return 0;
        }
    }

    public static int compararObjetos(Map<String,Object> map, Map<String,Object> mapOrig, String... chaves){

        int result = 0;
        int pos = 0;
        while(pos < chaves.length){

            result = compararObjetos((Comparable)map.get(chaves[pos]), (Comparable)mapOrig.get(chaves[pos]));
            if( result != 0){
                return result;
            }

            pos++;

        }

        return result;
    }

    public static int compararObjetos(Comparable... comparables){

        if(comparables.length%2 != 0){
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        int result = 0;
        int pos = 0;
        while(pos < comparables.length){

            result = compararObjetos(comparables[pos++], comparables[pos]);
            if( result != 0){
                return result;
            }

            pos++;

        }

        return result;
    }

    public static int compararObjetos(Comparable[] comparables, Comparable[] comparablesOrig){

        int result = 0;
        int pos = 0;
        while(pos < comparables.length){

            result = compararObjetos(comparables[pos], comparablesOrig[pos]);
            if( result != 0){
                return result;
            }

            pos++;

        }

        return result;
    }

    public static int getDiferencaEmMinutos(LocalDateTime inicio, LocalDateTime fim){
        long diff  = ChronoUnit.MINUTES.between(inicio, fim);
        return (int) diff;
    }

    public static int getDiferencaEmSegundos(LocalDateTime inicio, LocalDateTime fim){
        long diff  = ChronoUnit.SECONDS.between(inicio, fim);
        return (int) diff;
    }

    public static int getDiferencaEmHoras(LocalDateTime inicio, LocalDateTime fim){
        long diff  = ChronoUnit.HOURS.between(inicio, fim);
        return (int) diff;
    }

    public static int getDiferencaEmDias(LocalDateTime inicio, LocalDateTime fim){
        long diff  = ChronoUnit.DAYS.between(inicio, fim);
        return (int) diff;
    }

    public static int getDiferencaEmDias(LocalDate inicio, LocalDate fim){
        long diff  = ChronoUnit.DAYS.between(inicio, fim);
        return Long.valueOf(diff).intValue();
    }

    public static long getDiferencaEmMeses(LocalDate inicio, LocalDate fim) {
        YearMonth inicioMes = YearMonth.from(inicio);
        YearMonth fimMes = YearMonth.from(fim);
        return inicioMes.until(fimMes, ChronoUnit.MONTHS);
    }

    public static String removerAcentos(String str) {
        return removerAcentos(str, true);
    }

}
