package evdemex;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Gerador de Hash para tabelas de documentos fiscais ECF ou da NFC-e.
 *
 */
public abstract class HashPafEcfOuNfce {

    /**
     * Lista de colunas por tabela que devem fazer parte do hash.
     */
    protected Map<String, List<String>> mapColunas;
    /**
     * Máscara para campos de data.
     */
    protected static final String MASCARA_DATA = "";
    /**
     * Máscara para campos de data hora.
     */
    protected static final String MASCARA_DATAHORA = "";

    public HashPafEcfOuNfce() {
        mapColunas = new HashMap<>();
    }

    /**
     * Retorna o nome da coluna que guarda o valor do hash na tabela.
     *
     * @param tabela nome da tabela
     * @return nome da coluna
     */
    public abstract String getColunaHashTabela(String tabela);

    /**
     * Valida hash de uma tabela.
     *
     * @param tabela nome da tabela
     * @param codigo codigo do registro que será buscado na tabela
     * @return indica se o hash é valido ou não
     */
    public boolean isHashValido(String tabela, Long codigo) {
        boolean retorno = false;

        List<String> colunas = mapColunas.get(tabela);
        if (colunas == null) {
            throw new UnicoException(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + tabela
            );
        }

        Coluna pkTabela = DicionarioDados.getInstance().getColuna(
            tabela, getColunaHashTabela(tabela)
        );

        String sql = gerarSelect(tabela, colunas, pkTabela.getNome());
        SqlNativo sqlNativo = new SqlNativo(sql);
        sqlNativo.setLong(1, codigo);
        sqlNativo.executaQuery();
        try {
            try (ResultSet rs = sqlNativo.getResultSet()) {
                if (rs.next()) {
                    long hash = calcularHash(rs, colunas, tabela);

                    long hashTabela;
                    if (isString(pkTabela)) {
                        hashTabela = Util.string2Long(rs.getString(pkTabela.getNome()));
                    } else {
                        hashTabela = rs.getLong(pkTabela.getNome());
                    }

                    retorno = (hash == hashTabela);
                }
            } catch (SQLException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        } finally {
            sqlNativo.close();
        }

        return retorno;
    }

    /**
     * Retorna o nome da coluna sem seu prefixo.
     *
     * @param colunaFmt string contendo o nome da coluna
     * @return nome da coluna sem o prefixo
     */
    private String getNomeColuna(String colunaFmt) {
        if (colunaFmt.charAt(0) != '*') {
            return colunaFmt.toLowerCase();
        } else {
            return colunaFmt.substring(colunaFmt.indexOf("") + 1);
        }
    }

    /**
     * Retorna o nome do atributo de acordo com o nome da coluna na tabela. (O
     * nome tem de ser idêntico aos atributos do POJO.)
     *
     * @param colunaFmt string contendo o nome da coluna
     * @return nome do atributo
     */
    private String getNomeAtributo(String colunaFmt) {
        if (colunaFmt.charAt(0) != '*') {
            return colunaFmt;
        } else {
            return colunaFmt.substring(1, colunaFmt.indexOf(""));
        }
    }

    /**
     * Gera um código hash para o POJO, de acordo com as regras de HASH.
     *
     * @param pojo um POJO representando um registro de uma tabela do banco de
     * dados
     * @param tabela nome da tabela
     * @return hash gerado para o POJO
     */
    public Long gerarHash(AbstractPojo pojo, String tabela) {
        List<String> colunas = mapColunas.get(tabela);
        if (colunas == null) {
            throw new UnicoException(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + tabela
            );
        }

        long hash = 0;
        for (String colunaFmt : colunas) {
            String coluna = getNomeColuna(colunaFmt);
            Coluna pkTabela = DicionarioDados.getInstance().getColuna(tabela, coluna);

            Object valorObj = BeanUtil.get(pojo, getNomeAtributo(colunaFmt));
            if (valorObj instanceof LocalDate) {
                valorObj = Util.formataDataHora(((LocalDate) valorObj), MASCARA_DATA);
            } else if (valorObj instanceof LocalDateTime) {
                valorObj = Util.formataDataHora((LocalDateTime) valorObj, MASCARA_DATAHORA);
            } else if (valorObj instanceof Boolean) {
                Boolean valor = (Boolean) valorObj;
                valorObj = (valor.equals(Boolean.TRUE) ? 1 : 0);
            } else if (valorObj != null && valorObj.getClass() == boolean.class) {
                boolean valor = (boolean) valorObj;
                valorObj = (valor ? 1 : 0);
            }
            hash += _hashCode(valorObj, pkTabela);
        }

        return hash;
    }

    /**
     * Gera um código hash para o Map, de acordo com as regras de HASH.
     *
     * @param valores valores das colunas do registro
     * @param tabela nome da tabela
     * @return hash gerado para o Map
     */
    public Long gerarHash(Map<String, Object> valores, String tabela) {
        List<String> colunas = mapColunas.get(tabela);
        if (colunas == null) {
            throw new UnicoException(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + tabela
            );
        }

        long hash = 0;
        for (String colunaFmt : colunas) {
            String coluna = getNomeColuna(colunaFmt);
            if (!valores.containsKey(coluna)) {
                throw new UnicoException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + coluna
                );
            }

            Coluna pkTabela = DicionarioDados.getInstance().getColuna(tabela, coluna);
            Object valorObj = valores.get(coluna);
            if (valorObj instanceof LocalDate) {
                valorObj = Util.formataDataHora(((LocalDate) valorObj), MASCARA_DATA);
            } else if (valorObj instanceof LocalDateTime) {
                valorObj = Util.formataDataHora((LocalDateTime) valorObj, MASCARA_DATAHORA);
            } else if (valorObj instanceof Boolean) {
                Boolean valor = (Boolean) valorObj;
                valorObj = (valor.equals(Boolean.TRUE) ? 1 : 0);
            } else if (valorObj != null && valorObj.getClass() == boolean.class) {
                boolean valor = (boolean) valorObj;
                valorObj = (valor ? 1 : 0);
            }
            hash += _hashCode(valorObj, pkTabela);
        }
        if (tabela.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            Object valorObj = valores.get(XorStringDecoderB.decryptWithFixedKey(""));
            if (valorObj != null) {
                if (valorObj.toString().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                    valores.put(XorStringDecoderB.decryptWithFixedKey(""), hash);
                }
            }
        }

        return hash;
    }

    /**
     * Gera um objeto Map contendo os campos de um registro de uma determinada
     * tabela.
     *
     * @param rs um ResultSet posicionado em um determinado registro a ser usado
     * no gerador de hash
     * @param tabela nome da tabela
     * @return dados da tabela
     */
    public Map<String, Object> gerarMap(ResultSet rs, String tabela) {
        List<String> colunas = mapColunas.get(tabela);
        if (colunas == null) {
            throw new UnicoException(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + tabela
            );
        }

        Map<String, Object> values = new HashMap<>();
        for (String colunaFmt : colunas) {
            String coluna = getNomeColuna(colunaFmt);
            Coluna pkTabela = DicionarioDados.getInstance().getColuna(tabela, coluna);
            try {
                if (isString(pkTabela)) {
                    values.put(coluna, rs.getString(coluna));
                } else if (isInteger(pkTabela)) {
                    values.put(coluna, rs.getInt(coluna));
                } else if (isLong(pkTabela)) {
                    values.put(coluna, rs.getLong(coluna));
                } else if (isBigDecimal(pkTabela)) {
                    values.put(coluna, rs.getBigDecimal(coluna));
                } else if (isData(pkTabela)) {
                    values.put(coluna, getData(rs, coluna));
                } else if (isDataHora(pkTabela)) {
                    values.put(coluna, getDataHora(rs, coluna));
                } else {
                    throw new UnicoException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")
                        + pkTabela.getTipoDado()
                        + XorStringDecoderB.decryptWithFixedKey("")
                    );
                }
            } catch (SQLException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }

        return values;
    }

    /**
     * Gera um código hash para um determinado registro de uma tabela de acordo
     * com as regras de HASH.
     *
     * @param rs um ResultSet posicionado em um determinado registro a ser usado
     * no gerador de hash
     * @param tabela nome da tabela
     * @return hash gerado para a tabela
     */
    public long gerarHash(ResultSet rs,
        String tabela) {

        List<String> colunas = mapColunas.get(tabela);
        if (colunas == null) {
            throw new UnicoException(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + tabela
            );
        }

        return calcularHash(rs, colunas, tabela);
    }

    /**
     * Gera o código hash de controle.
     */
    public void gerarHashControle() {
        List<String> colunas = mapColunas.get(XorStringDecoderB.decryptWithFixedKey(""));
        if (colunas == null) {
            throw new UnicoException(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
            );
        }

        SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
        sqlNativo.executaQuery();
        try {
            try (ResultSet rs = sqlNativo.getResultSet()) {
                while (rs.next()) {
                    long hash = calcularHash(rs, colunas, XorStringDecoderB.decryptWithFixedKey(""));
                    atualizarHashControle(hash);
                }
            } catch (SQLException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        } finally {
            sqlNativo.close();
        }
    }

    /**
     * Atualiza o hash na tabela.
     *
     * @param hash hash calculado
     */
    private void atualizarHashControle(Long hash) {
        String sql = XorStringDecoderB.decryptWithFixedKey("");
        SqlNativo sqlNativo = new SqlNativo(sql);

        sqlNativo.setLong(1, hash);
        sqlNativo.executaUpdate();
        sqlNativo.close();
    }

    /**
     * Gera um código hash para um determinado registro de uma tabela de acordo
     * com as regras de HASH.
     *
     * @param rs um ResultSet posicionado em um determinado registro a ser usado
     * no gerador de hash
     * @param colunas lista de colunas usadas para formar o hash
     * @param tabela nome da tabela
     * @return hash gerado para a tabela
     */
    private long calcularHash(ResultSet rs,
        List<String> colunas, String tabela) {
        long hash = 0;
        for (int i = 0; i < colunas.size(); i++) {
            String coluna = getNomeColuna(colunas.get(i));
            Coluna pkTabela = DicionarioDados.getInstance().getColuna(tabela, coluna);
            try {
                Object valorObj = null;
                if (isString(pkTabela)) {
                    valorObj = rs.getString(pkTabela.getNome());
                } else if (isInteger(pkTabela)) {
                    valorObj = rs.getInt(pkTabela.getNome());
                } else if (isLong(pkTabela)) {
                    valorObj = rs.getLong(pkTabela.getNome());
                } else if (isBigDecimal(pkTabela)) {
                    valorObj = rs.getBigDecimal(pkTabela.getNome());
                } else if (isData(pkTabela)) {
                    LocalDate d = getData(rs, coluna);
                    valorObj = (d == null ? d : Util.formataDataHora(d, MASCARA_DATA));
                } else if (isDataHora(pkTabela)) {
                    LocalDateTime dt = getDataHora(rs, coluna);
                    valorObj = (dt == null ? dt : Util.formataDataHora(dt, MASCARA_DATAHORA));
                } else {
                    throw new UnicoException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")
                        + pkTabela.getTipoDado()
                        + XorStringDecoderB.decryptWithFixedKey("")
                    );
                }
                hash += _hashCode(valorObj, pkTabela);
            } catch (SQLException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }

        return hash;
    }

    /**
     * Retorna o HashCode de um determinado objeto de acordo com o tipo de dado.
     *
     * @param valorObj o objeto que terá o hashcode recuperado
     * @param pkTabela a definição da coluna que representa o dados do objeto
     * @return hashcode do objeto
     */
    private long _hashCode(Object valorObj, Coluna pkTabela) {
        if (valorObj instanceof AbstractEnum) {
            AbstractEnum ae = (AbstractEnum) valorObj;
            valorObj = ae.getId();
        } else if (isString(pkTabela)) {
            if (valorObj == null) {
                valorObj = "";
            }
        } else if (isInteger(pkTabela)) {
            if (valorObj == null) {
                valorObj = 0;
            }
        } else if (isBigDecimal(pkTabela)) {
            BigDecimal valor =  (BigDecimal) valorObj;
            if (valor == null) {
                valor = BigDecimal.ZERO;
            }
            valorObj = valor.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
        return (valorObj == null ? 0 : valorObj.hashCode());
    }

    /**
     * Gera o código sql para buscar os dados de uma determinada tabela.
     *
     * @param tabela nome da tabela
     * @param colunas lista de colunas
     * @param where coluna adicional a ser selecionada, ou null
     * @return código sql gerado
     */
    private String gerarSelect(String tabela,
        List<String> colunas, String where) {

        StringBuilder sql = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        for (String colunaFmt : colunas) {
            sql.append(getNomeColuna(colunaFmt)).append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (where != null) {
            sql.append(where);
        } else {
            // troca o último separador por espaço
            int length = sql.length();
            sql.setCharAt(length - 1, ' ');
        }
        sql.append(XorStringDecoderB.decryptWithFixedKey(""));
        sql.append(tabela);
        sql.append(XorStringDecoderB.decryptWithFixedKey(""));

        return sql.toString();
    }

    /**
     * Verifica se a coluna é String.
     *
     * @param coluna coluna avaliada
     * @return true para string
     */
    private boolean isString(Coluna coluna) {
        return (coluna.getTipoDado() == TipoDadoBase.CHARACTER
            || coluna.getTipoDado() == TipoDadoBase.CHARACTER_VARYING);
    }

    /**
     * Verifica se a coluna é inteiro.
     *
     * @param coluna coluna avaliada
     * @return true para inteiro
     */
    private boolean isInteger(Coluna coluna) {
        return (coluna.getTipoDado() == TipoDadoBase.INT
            || coluna.getTipoDado() == TipoDadoBase.SMALLINT);
    }

    /**
     * Verifica se a coluna é long.
     *
     * @param coluna coluna avaliada
     * @return true para long
     */
    private boolean isLong(Coluna coluna) {
        return (coluna.getTipoDado() == TipoDadoBase.BIGINT);
    }

    /**
     * Verifica se a coluna é BigDecimal.
     *
     * @param coluna coluna avaliada
     * @return true para Bigdecimal
     */
    private boolean isBigDecimal(Coluna coluna) {
        return (coluna.getTipoDado() == TipoDadoBase.NUMERIC);
    }

    /**
     * Verifica se a coluna é LocalDate.
     *
     * @param coluna coluna avaliada
     * @return true para LocalDate
     */
    private boolean isData(Coluna coluna) {
        return (coluna.getTipoDado() == TipoDadoBase.DATE);
    }

    /**
     * Verifica se a coluna é LocalDateTime.
     *
     * @param coluna coluna avaliada
     * @return true para LocalDateTime
     */
    private boolean isDataHora(Coluna coluna) {
        return (coluna.getTipoDado() == TipoDadoBase.DATETIME);
    }

    /**
     * Auxilia na captura informação date do banco de dados e converte para
     * LocalDate.
     *
     * @param rs ResultSet
     * @param colunaName nome da coluna
     * @return LocalDate
     */
    private LocalDate getData(ResultSet rs, String colunaName) {
        try {
            Date sqlDate = null;

            sqlDate = rs.getDate(colunaName);
            return sqlDate != null ? sqlDate.toLocalDate() : null;
        } catch (SQLException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Auxilia na captura informação dataHora do banco de dados e converte para
     * LocalDateTime.
     *
     * @param rs ResultSet
     * @param colunaName nome da coluna
     * @return LocalDateTime
     */
    private LocalDateTime getDataHora(ResultSet rs, String colunaName) {
        LocalDateTime time = null;
        try {
            Timestamp ts = rs.getTimestamp(colunaName);
            if (ts != null) {
                Instant ins = Instant.ofEpochMilli(ts.getTime());
                time = DataHoraFactory.ofInstant(ins);
            }
            return time;
        } catch (SQLException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

}
