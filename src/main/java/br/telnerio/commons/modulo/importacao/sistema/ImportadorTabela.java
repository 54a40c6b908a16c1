package br.telnerio.commons.modulo.importacao.sistema;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.modulo.importacao.annotations.ImportacaoCampo;
import br.telnerio.commons.modulo.importacao.annotations.ImportacaoConversor;
import br.telnerio.commons.modulo.importacao.annotations.ImportacaoTabela;
import br.telnerio.commons.modulo.importacao.annotations.ImportacaoTabelaOrderBy;
import br.telnerio.commons.modulo.importacao.annotations.ImportacaoTabelaWhere;
import br.telnerio.commons.modulo.importacao.conversor.InterfaceConversor;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayout;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unico.importacao.LayoutTabela;

import unnamed.XorStringDecoderB;

/**
 * Classe responsavel por importar dados de uma determinada tabela do sistema anterior. <br>
 * 
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public abstract class ImportadorTabela<E, R extends LayoutTabela, P extends ProcessamentoLayout<R>> {

    private Connection connection;

    private List<CampoImportacao> campos;

    private ListenerProgresso listenerProgresso;

    /**
     * Retorna a classe que será utilizada para montar o 'select' de importação
     */
    public abstract Class<E> getClasseLayoutTabela();

    public abstract Class<P> getClasseProcessamentoLayout();

    /**
     * Converte os dados para a classe de retorno
     * 
     * @param layoutTabela
     * @throws UnicoMensagemUsuarioException via definição do overridable
     */
    public abstract R getRetorno(E layoutTabela) throws UnicoMensagemUsuarioException;

    public abstract String getDescricao();

    /**
     * Método principal que executa a importação. Neste método serão lidos linha a linha, convertido para a classe de layout e em seguida convertido para a classe de retorno
     * 
     * @param conexao da base de ORIGEM
     */
    public List<R> importar(Connection conexao) throws UnicoMensagemUsuarioException {

        this.connection = conexao;

        executarScriptAntesLeituraOrigem();

        buscarDadosClasse();

        String sql = getSelectPorObjeto();

        if (sql == null) {
            sql = getSelectCustomizado();
        }

        List<R> result = new ArrayList<>();

        int contaRegistro = 0;

        try {

            try (PreparedStatement statement = conexao.prepareStatement(sql)) {
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        if (listenerProgresso != null) {
                            listenerProgresso.atualizaTitulo(getDescricao() + XorStringDecoderB.decode("") + (++contaRegistro));
                        }
                        R retorno = getRetorno(resultSetParaObjecto(rs));

                        if ((retorno = validarObjetoRetorno(retorno, result)) != null) {
                            result.add(retorno);
                        }
                    }

                }
            }

        } catch (UnicoMensagemUsuarioException e) {
            throw e;
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
        return result;
    }

    /**
     * Metodo para validação do objeto de retorno
     * 
     * @param objetoRetorno
     * @param listaRetorno O conteudo dessa lista é alimentado dentro do metodo 'importar' e permite validar os objetos do retorno entre eles
     * @return Caso o registro deva ser processado retorna o objeto, caso contrário deve retornar = NULL
     */
    protected R validarObjetoRetorno(R objetoRetorno, List<R> listaRetorno) {
        return objetoRetorno;
    }

    /**
     * Converte o ResultSet da linha para a classe de layout
     */
    protected E resultSetParaObjecto(ResultSet rs) throws UnicoMensagemUsuarioException {
        try {
            E e = getClasseLayoutTabela().newInstance();

            for (CampoImportacao campo : campos) {
                Object value = getValor(rs, campo);
                campo.getField().set(e, value);
            }
            return e;
        } catch (UnicoMensagemUsuarioException e) {
            throw e;
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Retorna o valor conforme o conversor definido e o tipo de dado
     */
    protected Object getValor(ResultSet rs, CampoImportacao campo) throws UnicoMensagemUsuarioException {
        try {
            if (campo.getConversor() != null) {
                InterfaceConversor conversor = (InterfaceConversor) campo.getConversor().newInstance();
                return conversor.converterValor(rs.getObject(campo.getAlias()));
            } else if (campo.getTipo().equals(BigDecimal.class)) {
                return rs.getBigDecimal(campo.getAlias());
            } else if (campo.getTipo().equals(Integer.class) || campo.getTipo().equals(int.class)) {
                return rs.getInt(campo.getAlias());
            } else if (campo.getTipo().equals(Long.class) || campo.getTipo().equals(long.class)) {
                return rs.getLong(campo.getAlias());
            } else if (campo.getTipo().equals(String.class)) {
                return rs.getString(campo.getAlias());
            } else if (campo.getTipo().equals(LocalDate.class)) {
                return DataHoraFactory.date2LocalDate(rs.getDate(campo.getAlias()));
            } else if (campo.getTipo().equals(LocalDateTime.class)) {
                return DataHoraFactory.date2LocalDateTime(rs.getDate(campo.getAlias()));
            } else {
                return rs.getObject(campo.getAlias());
            }
        } catch (UnicoMensagemUsuarioException e) {
            throw e;
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Metodo executado antes da leitura da base de origem, permitindo criar outras estruturas e tabelas
     */
    protected void executarScriptAntesLeituraOrigem() throws UnicoMensagemUsuarioException {
    }

    /**
     * Metodo executado antes da importação na base de destino, permitindo criar outras estruturas e tabelas
     */
    public void executarScriptAntesImportacaoDestino() throws UnicoMensagemUsuarioException {
    }

    /**
     * Metodo utilizado para executar um comando na base de DESTINO.
     * 
     * @param sql comando a executar
     */
    protected void executarComandoBaseDestino(String sql) {
        SqlNativo.executaComandoSql(sql);
    }

    /**
     * Metodo utilizado para executar um comando na base ORIGEM.
     * 
     * @param sql comando a executar
     */
    protected void executarComandoBaseOrigem(String sql) throws UnicoMensagemUsuarioException {
        try {
            try (PreparedStatement statement = this.connection.prepareStatement(sql)) {
                statement.executeUpdate();
            }
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Obtem o select customizado da importação, o que desconsidera os textos já preparados a partir das anotações. O ideal é que este método seja utilizado em último caso.
     */
    protected String getSelectCustomizado() {
        return null;
    }

    /**
     * Se não houver a annotation {@link ImportacaoTabela} não é gerado o select
     */
    protected String getSelectPorObjeto() {

        String tabela = null;

        // Tabela
        ImportacaoTabela anoTabela = getClasseLayoutTabela().getAnnotation(ImportacaoTabela.class);
        if (anoTabela != null) {
            tabela = anoTabela.nome();
        }
        if (tabela == null) {
            return null;
        }

        // Where
        String where = null;
        ImportacaoTabelaWhere anoTabelaWhere = getClasseLayoutTabela().getAnnotation(ImportacaoTabelaWhere.class);
        if (anoTabelaWhere != null) {
            where = anoTabelaWhere.where();
        }

        // orderby
        String orderBy = null;
        ImportacaoTabelaOrderBy anoTabelaOrderBy = getClasseLayoutTabela().getAnnotation(ImportacaoTabelaOrderBy.class);
        if (anoTabelaOrderBy != null) {
            orderBy = anoTabelaOrderBy.orderBy();
        }

        StringBuilder sb = new StringBuilder(XorStringDecoderB.decode(""));
        sb.append(campos.stream().map(c -> c.getAlias()).collect(Collectors.joining(XorStringDecoderB.decode(""))));
        sb.append(XorStringDecoderB.decode("")).append(tabela);

        if (where != null) {
            sb.append(XorStringDecoderB.decode("")).append(where);
        }
        if (orderBy != null) {
            sb.append(XorStringDecoderB.decode("")).append(orderBy);
        }

        return sb.toString();
    }

    @SuppressFBWarnings(value = "UI_INHERITANCE_UNSAFE_GETRESOURCE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
    protected String getSelectPorArquivo(String nomeArquivo) {
        try (BufferedReader buffer = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(nomeArquivo)))) {
            return buffer.lines().collect(Collectors.joining("\n")).replace("\n", " ").replace("\r", " ");
        } catch (Throwable e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Processa a classe em busca dos campos e atributos definidos nas annotations
     */
    private void buscarDadosClasse() {
        Field[] fields = getClasseLayoutTabela().getDeclaredFields();

        this.campos = new ArrayList<>();

        for (Field field : fields) {

            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }

            field.setAccessible(true);

            CampoImportacao campoImportacao = new CampoImportacao();

            campoImportacao.setNome(field.getName());
            ImportacaoConversor anoConversor = field.getAnnotation(ImportacaoConversor.class);
            if (anoConversor != null) {
                campoImportacao.setConversor(anoConversor.conversor());
            }

            ImportacaoCampo anoImportacaoCampo = field.getAnnotation(ImportacaoCampo.class);
            if (anoImportacaoCampo != null) {
                campoImportacao.setAlias(anoImportacaoCampo.nome());
            } else {
                campoImportacao.setAlias(field.getName());
            }

            campoImportacao.setTipo(field.getType());
            campoImportacao.setField(field);

            this.campos.add(campoImportacao);
        }

    }

    /**
     * Define o listener de progresso
     * 
     * @param l
     */
    public void setListenerProgresso(ListenerProgresso l) {
        listenerProgresso = l;
    }

    /**
     * Representa um campo da classe de layout
     */
    class CampoImportacao {

        /**
         * Nome do atributo
         */
        private String nome;

        /**
         * Nome da coluna na origem (alias)
         */
        private String alias;

        private Class tipo;

        private Class<? extends InterfaceConversor> conversor;

        private Field field;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public Class getTipo() {
            return tipo;
        }

        public void setTipo(Class tipo) {
            this.tipo = tipo;
        }

        public Class<? extends InterfaceConversor> getConversor() {
            return conversor;
        }

        public void setConversor(Class<? extends InterfaceConversor> conversor) {
            this.conversor = conversor;
        }

        public Field getField() {
            return field;
        }

        public void setField(Field field) {
            this.field = field;
        }

    }
}
