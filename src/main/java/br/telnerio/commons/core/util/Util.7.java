package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;

import relatorios.Relatorio;

import unnamed.XorStringDecoderB;

public class Util {
	// Data ISO (yyyy-MM-dd) com parte de hora opcional ('T'HH:mm:ss)
	private static final DateTimeFormatter ISO_DATE_OPTIONAL_TIME = new DateTimeFormatterBuilder()
			.append(DateTimeFormatter.ISO_LOCAL_DATE).optionalStart().appendLiteral('T')
			.append(DateTimeFormatter.ISO_LOCAL_TIME).toFormatter();

	public static boolean inputStreamNullOrEmpty(InputStream in) {
	  	if (in == null) {
	  		return true;
	  	}

	    try {
	      return ! (in.available() > 0);
	    } catch (IOException ex) {
	      return true;
	    }
	}

	 
	/**
	 * String yyyy-MM-dd'T'HH:mm:ss
	 */
	public static LocalDate stringISO2LocalDateWeb(String str) {
	  return LocalDate.parse(str, ISO_DATE_OPTIONAL_TIME);
	}

	/**
	 * String yyyy-MM-dd'T'HH:mm:ss
	 */
	public static LocalDateTime stringISO2LocalDateTimeWeb(String str) {
		return LocalDateTime.parse(str, ISO_DATE_OPTIONAL_TIME);
	}
	
    public static String[] formataArrayCodigo(Collection<? extends AbstractPojo> coll) {
        List<String> lista = new ArrayList<String>(coll.size());

        for (AbstractPojo pojo : coll) {
            lista.add((String) pojo.getCodigo());
        }

        return lista.toArray(new String[lista.size()]);
    }

    public static void salvarStringEmArquivo(String texto, String nomeArquivo) throws UnicoMensagemUsuarioException {
        try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(nomeArquivo), StandardCharsets.UTF_8))) {
            bufferedWriter.write(texto);
            bufferedWriter.flush();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    public static void decodeBase64PDF(String base64, String nomeArquivo) throws UnicoMensagemUsuarioException {
        try {
            byte[] pdfByte = Base64.getDecoder().decode(base64);
            try (FileOutputStream fos = new FileOutputStream(nomeArquivo)) {
                fos.write(pdfByte);
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
        }
    }

    public static String lerArquivo(InputStream arquivo) throws UnicoMensagemUsuarioException {
        try {
            InputStreamReader isr = new InputStreamReader(arquivo, StandardCharsets.UTF_8);
            BufferedReader br = new BufferedReader(isr);
            String linha = br.readLine();
            StringBuilder builder = new StringBuilder();

            while (linha != null) {
                builder = builder.append(linha);
                linha = br.readLine();
            }

            isr.close();
            br.close();

            return builder.toString();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    public static boolean intExistsIn(Integer v, Integer[] vs) {
        for (Integer value : vs) {
            if (v.equals(value)) {
                return true;
            }
        }

        return false;
    }

    public static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap, ResultSet result) throws UnicoMensagemUsuarioException {
        return executaRelatorioEmPDF(path, parameterMap, new JRResultSetDataSource(result), 1);
    }
    
    public static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap, ResultSet result, int nVezes) throws UnicoMensagemUsuarioException {
        return executaRelatorioEmPDF(path, parameterMap, new JRResultSetDataSource(result), nVezes);
    }

    public static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap, List<Map<String, ?>> result) throws UnicoMensagemUsuarioException {
        return executaRelatorioEmPDF(path, parameterMap, new JRMapCollectionDataSource(result), 1);
    }

    public static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap,
            List<Map<String, ?>> result, int nVezes) throws UnicoMensagemUsuarioException {
        return executaRelatorioEmPDF(path, parameterMap, new JRMapCollectionDataSource(result), nVezes);
    }

    private static ByteArrayOutputStream executaRelatorioEmPDF(String path, Map<String, Object> parameterMap,
            JRDataSource dataSource, int nVezes) throws UnicoMensagemUsuarioException {
        try {
            ByteArrayOutputStream pdfOS = new ByteArrayOutputStream();
            List<JasperPrint> relaslist = new ArrayList<>();
            
            for (int i = 0; i< nVezes; i++) {
                InputStream jasperRpt = Relatorio.getRelatorio(path);
                JasperPrint jp;
    
                if (dataSource != null && (!(dataSource instanceof JRMapCollectionDataSource) || ((JRMapCollectionDataSource) dataSource).getData() != null)) {
                    jp = JasperFillManager.fillReport(jasperRpt, parameterMap, dataSource);
                    if (dataSource instanceof JRMapCollectionDataSource) {
                        // Para voltar o ponteiro para o primeiro registro, já que depois será usado novamente como um ReportDataSource.
                    	((JRMapCollectionDataSource) dataSource).moveFirst();
                    } else if (dataSource instanceof JRResultSetDataSource) {
                        // Embaixo segue uma tentativa de deixar o resultset como se não tivesse sido utilizado
                    	try {
                    		Field field = dataSource.getClass().getField(XorStringDecoderB.decryptWithFixedKey(""));
                    		if (field != null) {
                    			field.setAccessible(true);
                    			((ResultSet) field.get(dataSource)).beforeFirst();
                    		}
                    	} catch (Throwable t) {
                    			LogSistema.escreveErroFatal(t);
                    		
                    	}
                    }
                } else {
                    jp = JasperFillManager.fillReport(jasperRpt, parameterMap, ConnectionSql.getConnection());
                }   
                relaslist.add(jp);
            }
   
            JRPdfExporter exporter = new JRPdfExporter(DefaultJasperReportsContext.getInstance());
            exporter.setParameter(JRExporterParameter.JASPER_PRINT_LIST, relaslist);
            exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, pdfOS);
            exporter.exportReport();

            return pdfOS;
        } catch (JRException | NullPointerException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Calcula o valor presente investido em um determinado período com determinada uma taxa de juros.
     *
     * @param nDias         número de dias do período entre aplicação e resgate
     * @param valorAplicado valor do investimento aplicado
     * @param taxaJuros     valor da taxa de juros referente ao período
     * @return valor presente investido levando em consideração o juro composto.
     * As quantidades de dias foram natualizadas para período base 30.
     */
    public static BigDecimal calculaValorPresente(Integer nDias, BigDecimal valorAplicado, BigDecimal taxaJuros) {
        BigDecimal nDias30 = BigDecimal.ONE.divide(new BigDecimal(30), 6, BigDecimal.ROUND_HALF_DOWN);
        double nPeriodos = Math.pow(taxaJuros.movePointLeft(2).add(BigDecimal.ONE).doubleValue(), nDias30.doubleValue());
        double valorCalculado = valorAplicado.doubleValue() / Math.pow(nPeriodos, nDias.doubleValue());
        BigDecimal result = new BigDecimal(valorCalculado);
        return result.setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    public static final BigDecimal CEM = new BigDecimal(100);

    /**
     * Method to get the percent difference of the decimalA and decimalB.
     *
     * @param decimalA decimalA
     * @param decimalB decimalB
     * @param nMinus   true: diferença relativa a decimalA; false: diferença relativa a decimalB
     * @return diferença percentual, ou zero se algum dos valores não for positivo
     */
    public static BigDecimal getPercentualDiferenca(BigDecimal decimalA, BigDecimal decimalB, boolean nMinus) {
        if (decimalA.compareTo(BigDecimal.ZERO) <= 0 || decimalB.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO;
        }

        if (nMinus) {
            BigDecimal result = decimalB.movePointRight(2).divide(decimalA, 0, BigDecimal.ROUND_HALF_EVEN);
            result = result.subtract(CEM).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            return result;
        } else {
            BigDecimal percentualAux = decimalA.movePointRight(2).divide(decimalB, 0, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal result = CEM.subtract(percentualAux).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            return result;
        }

    }
    
    public static int getUltimoDiaMes(int mes, int ano) {
        LocalDate date = DataHoraFactory.of(ano, mes, 1);
        return date.getMonth().length(Year.isLeap(ano));
    }

    public static String inputStream2String(InputStream conteudo) throws UnicoMensagemUsuarioException  {
        BufferedReader br = null;
        StringBuilder resposta = new StringBuilder();
        String linha;
        try {
            if (conteudo.markSupported()) {
                conteudo.reset();
            }
            br = new BufferedReader(new InputStreamReader(conteudo, StandardCharsets.UTF_8));
            while ((linha = br.readLine()) != null) {
                resposta.append(linha);
            }
        } catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
                }
            }
        }
        return resposta.toString();
    }

    public static List<String> inputStream2List(InputStream conteudo) throws UnicoMensagemUsuarioException {
        return inputStream2List(conteudo, "");
    }

    public static List<String> inputStream2List(InputStream conteudo, String charSet) throws UnicoMensagemUsuarioException  {
        List<String> lista;

        try (BufferedReader br = new BufferedReader(new InputStreamReader(conteudo, charSet))) {
            lista = br.lines().collect(Collectors.toList());
        }  catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        }

        return lista;
    }
    
    public static BigDecimal verificaSePercentualMaiorQue1000(BigDecimal percentual) {
    	if (!bigDecimalNullOrZero(percentual)) {
    		if (percentual.compareTo(new BigDecimal(1000)) >= 0 ) {
    			return percentual.divide(new BigDecimal(100), 6);
    		}
    	}
    	
    	return percentual;
    }

    /**
     * Retorna a quantidade de caracteres que antecede a virgula, incluindo antes da virgula decimal
     * @param decimal o valor a ser validado
     * @return int - quantidade
     */
    public static int getQuantidadeDigitosAntesVirgula(BigDecimal decimal) {
    	if (decimal == null) {
    		return 0;
    	}

    	return decimal.setScale(0, BigDecimal.ROUND_FLOOR).precision();
    }

    
    public static Long[] getListaIds(List<? extends AbstractPojo> lista) {
    	Long[] listaLong = new Long[lista.size()];
    	for (int i = 0; i < lista.size(); i++) {
    		listaLong[i] = lista.get(i).getId();
    	}
    	
    	return listaLong;
    }
    
    public static String getValorTag(String valor) {
        return valor != null && valor.isEmpty() ? null : valor;
    }

    public static BigDecimal getValorTag(BigDecimal valor) {
        return valor != null && valor.compareTo(BigDecimal.ZERO) == 0 ? null : valor;
    }
   
    public static String getAnoData(LocalDate localdateValor) {
        String data = Util.formataDataHora(localdateValor, "");
        if (data != null) {
            return data.substring(6);
        }

        return null;
    }
    
    public static String getAnoData(LocalDateTime localDateTimeValor) {
    	String data = Util.localDateTime2String(localDateTimeValor, "");
        if (data != null) {
            return data.substring(6);
        }

        return null;
    }

    
    public static String getMesData(LocalDate localdateValor) {
    	String data = Util.formataDataHora(localdateValor, "");
        if (data != null) {
            return data.substring(3, 5);
        }

        return null;
    }
}
