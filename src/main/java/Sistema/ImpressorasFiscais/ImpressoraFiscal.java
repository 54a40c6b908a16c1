package Sistema.ImpressorasFiscais;

import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.PdvControl;
import Sistema.Model.DadosCliente;
import Sistema.Model.DetalheItem;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.INIFile;
import Sistema.Util.ValidarOperacao;
import Sistema.View.TentarNovamente;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Classe abstrata com as principais operacoes da impressora fiscal.
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscal implements ImpressoraFiscalInterface
{
	/**
	 * A instancia do objeto de controle do PDV.
	 */
    private final PdvControl pdvControl;
    
    /**
     * A mensagem de erro.
     */
    protected String mensagemErro;

    /**
     * Mapa das aliquotas da impressora fiscal.
     */
    protected SortedMap<String, String> mapaAliquotas;

    /**
     * Total atual do cupom fiscal.
     */
    protected BigDecimal valorCupomAtual;

    /**
     * Indica se o cupom fiscal esta aberto.
     */
    protected boolean cupomFiscalAberto;

    /**
     * Os formatos de numero para a impressora fiscal.
     */
    protected DecimalFormat[] decimalFormat;

    /**
     * Contador de numero de aliquotas lidas.
     */
    protected int numeroAliquotasLidas;

    /**
     * Flag de impressao do cupom-mania, false por padrao.
     */
    protected boolean imprimeCupomMania;

    /**
     * Indica se esta rodando em convenio 0909.
     */
    private boolean convenio0909;

    /**
     * indica o valor do ultimo item registrado
     */
    private BigDecimal valorItemAtual;

    /**
     * Mapa com os relatorios gerenciais.
     */
    private SortedMap<Integer, String> mapaRelatoriosGerenciais;

    /**
     * Mapa com os totalizadores nao fiscais.
     */
    private SortedMap<Integer, String> mapaTotalizadoresNaoFiscais;

    /**
     * Construtor.
     */
    public ImpressoraFiscal()
    {
        this.pdvControl = PdvControl.getPdvControl();
        this.mapaAliquotas = new TreeMap<>();
        this.decimalFormat = new DecimalFormat[4];
        this.decimalFormat[0] = new DecimalFormat(ValidarOperacao.decodeText(""));
        this.decimalFormat[1] = new DecimalFormat(ValidaPeriodoFechamentoAberto.decodeText(""));
        this.decimalFormat[2] = new DecimalFormat(ValidarOperacao.decodeText(""));
        this.decimalFormat[3] = new DecimalFormat("");
        this.numeroAliquotasLidas = 0;
        this.imprimeCupomMania = false;
        this.mapaRelatoriosGerenciais = new TreeMap<>();
        this.mapaTotalizadoresNaoFiscais = new TreeMap<>();
        this.listaUnidades = new ArrayList<>();
        this.mensagemErro = "";
    }

    /**
     * Atualiza o valor do TOTAL atual do cupom.
     */
    @Override
    public void atualizaValorCupomAtual()
    {
        BigDecimal valorCupomAnterior = this.valorCupomAtual;
        this.valorCupomAtual = this.getValorCupom();
        this.pdvControl.getLog().escreve("",
        		ValidaPeriodoFechamentoAberto.decodeText("") + this.valorCupomAtual);
        if ( this.valorCupomAtual == null )
        {
            this.pdvControl.erroFatal( ValidarOperacao.decodeText( "" ), this.mensagemErro );
            return;
        }
        this.valorItemAtual = (this.valorCupomAtual.subtract( valorCupomAnterior ));
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#getMensagemErro()
     */
    @Override
    public String getMensagemErro()
    {
        return this.mensagemErro;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#setMensagemErro(String)
     */
    @Override
    public void setMensagemErro( String mensagem )
    {
    	this.mensagemErro = mensagem;
    }

    /**
     * Retorna o numero maximo de pagamentos a serem impressos.
     * 
     * @return int
     *             numero maximo de pagamentos a serem impressos, o valor padrao e 20
     */
    @Override
    public int getNumeroMaximoPagamentos()
    {
    	return 20;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#ultimoComandoFalhou()
     */
    @Override
    public boolean ultimoComandoFalhou()
    {
        // Se Impressora deixou mensagem, houve erro.
        return (this.getMensagemErro() == null ? false : true);
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#getCodigoTotalizadorImposto(ProdutoPdv)
     */
    @Override
    public String getCodigoTotalizadorImposto(ProdutoPdv produto)
    {
        return this.mapaAliquotas.get(produto.getTributacao().getTributacaoIcms());
    }

    /**
     * Indica se pode vender item com 3 casas decimais no preco unitario.
     * True por padrao.
     */
    @Override
    public boolean podeVenderCom3CasasPrecoUnitario()
    {
        return true;
    }

    /**
     * Inicializa os valores totais do cupom fiscal.
     */
    @Override
    public void inicializaTotalizadoresCupomFiscal()
    {
        this.valorCupomAtual = BigDecimal.ZERO;
        this.valorItemAtual = BigDecimal.ZERO;
        this.cupomFiscalAberto = false;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#geraAtoCotepe1704PorCoo()
     */
    @Override
    public boolean geraAtoCotepe1704PorCoo()
    {
        return true;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#getPrecoTotalUltimoItem()
     */
    @Override
    public BigDecimal getPrecoTotalUltimoItem()
    {
        return this.valorItemAtual;
    }

    /**
     * Posiciona o papel baseado no valor da configuracao do PDV.
     */
    @Override
    public void posicionaPapel()
    {
        int tipoPosicao = this.pdvControl.getConfiguracao().getInt(ValidaPeriodoFechamentoAberto.decodeText(""));
        if ( tipoPosicao == 1 )
        {
            this.cortaPapel();
            return;
        }
        if ( tipoPosicao == 2 )
        {
            this.avancaPapel();
            return;
        }
        if ( tipoPosicao == 3 )
        {
            this.avancaPapel();
            this.cortaPapel();
        }
    }

    /**
     * Verifica o status do papel, e exibe a mensagem, baseado no valor da
     * configuracao do PDV.
     */
    @Override
    public void verificaStatusPapel()
    {
        int mostraMensagemPapel = this.pdvControl.getConfiguracao().getInt(ValidarOperacao.decodeText(""));
        if ( mostraMensagemPapel == 1 )
        {
            int statusPapel = this.getStatusPapel();
            if ( statusPapel == 1 )
            {
                this.pdvControl.getPainelInfo().setaMensagem(ValidaPeriodoFechamentoAberto.decodeText( ""), true);
                return;
            }
            if ( statusPapel == 2 )
            {
                this.pdvControl.getPainelInfo().setaMensagem(ValidarOperacao.decodeText( ""
                														  ), true );
                return;
            }
            if ( statusPapel == 3 )
            {
                this.pdvControl.getPainelInfo().setaMensagem(ValidaPeriodoFechamentoAberto.decodeText( ""), true);
                return;
            }
            if ( statusPapel == 4 )
            {
                this.pdvControl.getPainelInfo().setaMensagem(ValidarOperacao.decodeText( ""
                														  ), true );
                return;
            }
            this.pdvControl.getPainelInfo().setaMensagem("");
        }
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#descontoItem(DetalheItem)
     */
    @Override
    public boolean descontoItem(DetalheItem detalhe)
    {
        return this.descontoItem(detalhe.getItem());
    }

    /**
     * Mapa com os finalizadores da impressora fiscal.
     */
    private SortedMap<Integer, String> mapaFinalizadores = new TreeMap<Integer, String>();

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#getMapaFinalizadores()
     */
    @Override
    public SortedMap<Integer, String> getMapaFinalizadores()
    {
        return this.mapaFinalizadores;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#getTamanhoBufferImpressao()
     */
    @Override
    public int getTamanhoBufferImpressao()
    {
        return this.pdvControl.getConfiguracao().getInt(ValidaPeriodoFechamentoAberto.decodeText(""), 120);
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#isCupomFiscalAberto()
     */
    @Override
    public boolean isCupomFiscalAberto()
    {
        return this.cupomFiscalAberto;
    }

    /**
     * Indica se o cupom fiscal esta aberto.
     * 
     * @param aberto
     *            indica se o cupom fiscal esta aberto
     */
    @Override
    public void setCupomFiscalAberto( boolean aberto )
    {
        this.cupomFiscalAberto = aberto;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#imprimirCodigoBarras(String)
     */
    @Override
    public boolean imprimirCodigoBarras( String codigoBarras )
    {
        return true;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#getVersaoDLL()
     */
    @Override
    public String getVersaoDLL()
    {
        return "";
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#getTotalizadoresCupomFiscal(Map)
     */
    @Override
    public Map<String, BigDecimal> getTotalizadoresCupomFiscal( Map<String, TotalizadorOperacao> totalizadoresOperacao )
    {
        return null;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#geraNotaFiscalPaulista(LocalDate, LocalDate, String)
     */
    @Override
    public boolean geraNotaFiscalPaulista( LocalDate dataInicio, LocalDate dataFim, String arquivo )
    {
        return false;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#getNumeroColunas()
     */
    @Override
    public int getNumeroColunas()
    {
        // Retorna o valor padrao
        return 40;
    }

    /**
     * Retorna o codigo da impressora fiscal na tabela nacional.
     * 
     * @return codigo da impressora fiscal na tabela nacional
     */
    @Override
    public String getCodigoNacionalEcf()
    {
        return null;
    }

    /**
     * Atualiza os totalizadores do cupom fiscal (GT).
     */
    public void atualizaTotalizadoresCupomFiscal()
    {
        this.atualizaValorCupomAtual();

        if ( !new File(ValidarOperacao.decodeText( ""
        												   )).exists() )
        {
            return;
        }

        ImpressoraFiscalControle impressoraFiscalControle = this.pdvControl.getImpressoraFiscalControle();
        BigDecimal gtImpressora = this.getGrandeTotal();

        this.pdvControl.getLog().escreve("", ValidaPeriodoFechamentoAberto.decodeText("")+ gtImpressora);

        if ( gtImpressora == null )
        {
            gtImpressora = impressoraFiscalControle.getGtAtual().add( this.valorItemAtual );
        }

        impressoraFiscalControle.setGtAtual( gtImpressora );
        impressoraFiscalControle.grava();
    }

    /**
     * Gera o arquivo do ATO COTEPE 17/04 pesquisando as datas pelo COO inicial
     * ate o COO final.
     * 
     * @param operacao
     *            - tipo de operacao
     * @param cooInicio
     *            - o coo inicial
     * @param cooFinal
     *            - o coo final
     * @param arquivo
     *            o nome do arquivo do ato cotepe com caminho completo
     * @return <code>true</code> se conseguiu, caso contrario retorna
     *         <code>false</code>
     */
    public boolean geraAtoCotepeCOOPesquisado( int operacao, int cooInicio,
            int cooFinal, String arquivo )
    {
        String nSerie = this.getNumeroSerie();
        LocalDate dataInicio = this.getDataCoo( nSerie, cooInicio );
        LocalDate dataFim = this.getDataCoo( nSerie, cooFinal );

        if ( dataInicio == null )
        {
            dataInicio = DataHoraFactory.of( 2010, 1, 1 );
        }
        if ( dataFim == null )
        {
            dataFim = DataHoraFactory.of( 2050, 12, 31 );
        }

        return this.geraAtoCotepe1704PorData( operacao, dataInicio, dataFim, arquivo );
    }

    /**
     * A partir do numero de serie e do COO pesquisa a data do coo na base de
     * dados.
     * 
     * @param nSerie
     *            o numero de serie da impressora fiscal
     * @param cooInicio
     *            o coo
     * @return a data encontrada ou <code>null</code>
     */
    private LocalDate getDataCoo( String nSerie, int cooInicio )
    {
        nSerie = ImpressoraFiscalControle.encriptaNumeroSerie( nSerie );
        LocalDate data = null;
        USelect usSQL = new USelect(ValidarOperacao.decodeText( ""
        														   ));
        usSQL.add( new ColunaSQL( ValidaPeriodoFechamentoAberto.decodeText( ""
                															   ) ) );
        usSQL.add( new Referencia( ValidarOperacao.decodeText( ""
                													  ) ) );
        usSQL.add( new Referencia( ValidaPeriodoFechamentoAberto.decodeText( ""
                															) ) );
        usSQL.add( new Condicao( ValidarOperacao.decodeText( ""
        														), Operador.IGUAL, nSerie ) );
        usSQL.add( new Condicao( ValidaPeriodoFechamentoAberto.decodeText( ""
																				  ), Operador.MENOR_IGUAL_QUE, cooInicio ) );
        Sql sql = new Sql( usSQL );
        sql.executaQuery();
        if ( sql.next() )
        {
            data = sql.getDate( ValidarOperacao.decodeText( "" ) );
        }
        sql.close();
        return data;
    }

    /**
     * Retorna o arquivo INI com os valores gravados.
     * 
     * @return INIFile
     */
    private static INIFile getINIFile()
    {
        INIFile arquivo = new INIFile("");
        String secaoTxt = ValidaPeriodoFechamentoAberto.decodeText(""); 

        {
            String zerado = arquivo.getStringProperty( secaoTxt, ValidarOperacao.decodeText( ""
                    																			) );
            PdvControl.getPdvControl().getLog().escreve(
            		"", ValidaPeriodoFechamentoAberto.decodeText("") + zerado	);
        }
        return arquivo;
    }

    /**
     * Remove o arquivo .ini com os valores gravados.
     */
    public static void deleteINIFile()
    {
        File f = new File("");
        PdvControl.getPdvControl().getLog().escreve("", ValidarOperacao.decodeText(""));
        Util.excluirArquivo( f );
    }

    /**
     * Grava o valor da chave no arquivo INI, junto com o numero de serie da
     * impressora fiscal.
     * 
     * @param chave
     *            a chave do valor
     * @param valor
     *            o valor no formato int.
     */
    public static void setValor( String chave, int valor )
    {
        INIFile arquivo = getINIFile();
    	arquivo.setIntegerProperty( ValidaPeriodoFechamentoAberto.decodeText( ""
    			     																 ), chave, valor, null );

        arquivo.setStringProperty( ValidarOperacao.decodeText( "" ),
        							 ValidaPeriodoFechamentoAberto.decodeText( ""
                															 ),
        							 PdvControl.getPdvControl().getEcfNumeroSerie(), null );
        PdvControl.getPdvControl().getLog().escreve("", ValidarOperacao.decodeText(""
                																	  ) + chave 
                									+ 
                									ValidaPeriodoFechamentoAberto.decodeText("")+ valor);
        arquivo.save();
    }

    /**
     * Grava o valor da chave no arquivo INI, junto com o numero de serie da
     * impressora fiscal.
     * 
     * @param chave
     *            a chave do valor
     * @param valor
     *            o valor no formato string.
     */
    public static void setValor( String chave, String valor )
    {
        INIFile arquivo = getINIFile();
        arquivo.setStringProperty( ValidarOperacao.decodeText( ""
        													), chave, valor, null );
        arquivo.setStringProperty(  ValidaPeriodoFechamentoAberto.decodeText( ""
        				 													 ),
										ValidarOperacao.decodeText( ""
        																  ),
										PdvControl.getPdvControl().getEcfNumeroSerie(), null);
        PdvControl.getPdvControl().getLog().escreve("",ValidaPeriodoFechamentoAberto.decodeText(""
                    																) + chave 
        																+ 
        																ValidarOperacao.decodeText( ""
        																) + valor);
        arquivo.save();
    }

    /**
     * Grava a data da chave no arquivo INI, junto com o numero de serie da
     * impressora fiscal.
     * 
     * @param chave
     *            a chave do valor
     * @param data
     *            a data a ser gravada.
     */
    public static void setValor( String chave, LocalDate data )
    {
        INIFile arquivo = getINIFile();
        arquivo.setStringProperty( ValidaPeriodoFechamentoAberto.decodeText( ""
        												  ), chave, Util.formataDataHora( data, "" ) ,null );
        arquivo.setStringProperty( ValidarOperacao.decodeText( ""
        															  ),
        							ValidaPeriodoFechamentoAberto.decodeText( ""
        																  ), PdvControl.getPdvControl().getEcfNumeroSerie(), null  );
        PdvControl.getPdvControl().getLog().escreve("", ValidarOperacao.decodeText(""
                																) + chave 
                											    + 
                											    ValidaPeriodoFechamentoAberto.decodeText("")+ data);
        arquivo.save();
    }

    /**
     * Retorna o valor da chave gravado em arquivo
     * 
     * @param chave
     *            a chave com descricao do valor.
     * @return valor no formato LocalDate
     */
    public static LocalDate getValorDate( String chave )
    {
        INIFile arquivo = getINIFile();
        LocalDate valorRetorno = null;
        String valor = arquivo.getStringProperty( ValidarOperacao.decodeText( ""
        													   ), chave );
        if ( valor != null )
        {
            valorRetorno = DataHoraFactory.string2LocalDate( valor, "" );
        }
        else
        {
            valorRetorno = DataHoraFactory.of( 2000, 1, 1 );
        }
        PdvControl.getPdvControl().getLog().escreve("", ValidaPeriodoFechamentoAberto.decodeText(""
                																	) + chave 
				                									+ 
				                								    ValidarOperacao.decodeText( ""
				                								    							 ) + valorRetorno);
        return valorRetorno;
    }

    /**
     * Retorna o valor da chave gravado em arquivo
     * 
     * @param chave
     *            a chave com descricao do valor.
     * @return valor no formato int
     */
    public static int getValorInteger( String chave )
    {
        INIFile arquivo = getINIFile();
        String s = arquivo.getStringProperty( ValidaPeriodoFechamentoAberto.decodeText( ""
        																		 ), chave );
        int valor = 0;
        if ( s != null )
        {
        	valor = Util.string2int(s);
        }
        PdvControl.getPdvControl().getLog().escreve("", ValidarOperacao.decodeText(""
                																	) + chave 
        																	+ 
        																	ValidaPeriodoFechamentoAberto.decodeText( ""
        																	) + valor);
        return valor;
    }

    /**
     * Retorna o valor da chave gravado em arquivo
     * 
     * @param chave
     *            a chave com descricao do valor.
     * @return valor
     */
    public static String getValorString( String chave )
    {
        INIFile arquivo = getINIFile();
        String s = arquivo.getStringProperty( ValidarOperacao.decodeText( ""
        															), chave );
        if ( s == null )
        {
            s = "";
        }
        PdvControl.getPdvControl().getLog().escreve("", ValidaPeriodoFechamentoAberto.decodeText(""
                																	) + chave 
        																	+ 
        																	ValidarOperacao.decodeText( ""
        																	)+ s);
        return s;
    }

    /**
     * @return the mapaRelatoriosGerenciais
     */
    public SortedMap<Integer, String> getMapaRelatoriosGerenciais()
    {
        return this.mapaRelatoriosGerenciais;
    }

    /**
     * Marca a abertura do cupom fiscal. A implementacao padrao nao faz nada.
     * 
     * @param execute
     *            indica se deve executar a abertura
     */
    protected void marcaAberturaCupomFiscal( boolean execute )
    {
    }

    /**
     * @return the mapaTotalizadoresNaoFiscais
     */
    public SortedMap<Integer, String> getMapaTotalizadoresNaoFiscais()
    {
        return this.mapaTotalizadoresNaoFiscais;
    }

    /**
     * Consulta na base o coo seguinte ao coo final da ultima reducao z.
     * 
     * @param nSerie
     *            o numero de serie da impressora fiscal
     * @return o valor do proximo coo, caso contrario retorna 0
     */
    public int getCooInicialBaseDados( String nSerie )
    {
        int coo = 0;
        ReducaoZ rz = ReducaoZRN.getInstance().getUltimaReducao( nSerie );
        if ( rz != null )
        {
            coo = rz.getCooFinal().intValue() + 1;
        }
        return coo;
    }

    /**
     * Retorna o nome do arquivo de nota fiscal paulista.
     * 
     * @param arq
     *            O nome do arquivo
     * @param data
     *            A data
     * @return nome do arquivo formatado
     */
    public String getNomeArquivoNotaFiscalPaulista( String arq, LocalDate data )
    {
        String formataData = ValidaPeriodoFechamentoAberto.decodeText("");
        StringBuilder nome = new StringBuilder( arq.substring( 0, 2 ) );
        int dia = data.getDayOfMonth();
        int mes = data.getMonthValue();
        int ano = data.getYear() - 2000;
        nome.append( arq.substring( arq.length() - 5 ) );
        nome.append('.');
        nome.append(formataData.charAt(dia));
        nome.append(formataData.charAt(mes));
        nome.append(formataData.charAt(ano));
        return nome.toString();
    }

    /**
     * 
     * Faz validacoes para saber se esta correto todos os indices da impressora
     * e todos dos artefatos de configuracao
     * 
     * @param finalizadores verifica finalizadores
     * @param relatoriosGerenciais verifica relatorios gerenciais
     * @param totalizadoresNaoFiscais verifica totalizadores
     * 
     * @return false se nenhuma aliquota foi lida, caso contrario true
     */
    protected boolean validaConfiguracaoImpressoraFiscal(
    		boolean finalizadores, boolean relatoriosGerenciais,
    		boolean totalizadoresNaoFiscais )
    {
        String valor;
        boolean erro = false;
        // verifica todos os aliquotas
        this.pdvControl.getLog().escreve("", ValidarOperacao.decodeText( "" ) + 
        													 mapaAliquotas.toString() );
        // verifica todos os finalizadores
        this.pdvControl.getLog().escreve("", ValidaPeriodoFechamentoAberto.decodeText( "" ) + this.getMapaFinalizadores().toString());
        // verifica todos os relatorios gerenciais 
        this.pdvControl.getLog().escreve("",ValidarOperacao.decodeText( "" ) + this.getMapaRelatoriosGerenciais().toString());

        // verifica todos os totalizadores nao fiscais
        this.pdvControl.getLog().escreve("", ValidaPeriodoFechamentoAberto.decodeText( "" ) + this.getMapaTotalizadoresNaoFiscais().toString());
        
        // nenhuma aliquota lida
        if ( numeroAliquotasLidas == 0 )
        {
            this.mensagemErro = "";
            return false;
        }
        StringBuilder erroFinalizadores = new StringBuilder( 256 );

        //caso tenha de verifica finalizadores verifica todos os finalizadores importados no pdv
        if ( finalizadores )
        {
            for (FinalizadorPdv finalizadorPdv : this.pdvControl.getFinalizadores())
			{
				valor = this.getMapaFinalizadores().get( finalizadorPdv.getFinalizadorImpressoraFiscal() );
				if ( valor == null )
				{
					erro = true;
					erroFinalizadores.append( ValidarOperacao.decodeText( "" ) )
							.append( finalizadorPdv.getNome() )
							.append( ValidaPeriodoFechamentoAberto.decodeText( "" )
									+ finalizadorPdv.getFinalizadorImpressoraFiscal() )
							.append( ValidarOperacao.decodeText( "" ) );
					continue;
				}
				boolean indiceVinculado = valor.startsWith( "" );
				boolean valida;
				if (finalizadorPdv.getNumeroCupomVinculadoImpressoraFiscal() > 0)
				{
					valida = true;
				}
				else
				{
					valida = false;
				}
				// o indice deve corresponder ao uso de cupom vinculado do finalizador
				if (valida != indiceVinculado)
				{
					erro = true;
					erroFinalizadores.append( ValidaPeriodoFechamentoAberto.decodeText( 
					  
					""
					) ).append( 
					
					finalizadorPdv.getNome() ).append( ValidarOperacao.decodeText( ""
					) +
					finalizadorPdv.getFinalizadorImpressoraFiscal() ).append( 
					
					ValidaPeriodoFechamentoAberto.decodeText( "" 
					) );
				}
			}

            if ( erro )
            {
                this.pdvControl.erroFatal(
                		ValidarOperacao.decodeText( ""
                ), erroFinalizadores.toString() );
            }
        }
        
        // caso verifica relatorios gerenciais
        if ( relatoriosGerenciais )
        {
            int indiceGerencial = this.pdvControl.getConfiguracao().getInt(ValidaPeriodoFechamentoAberto.
            															decodeText( "" ) );
            if ( !this.mapaRelatoriosGerenciais.containsKey( indiceGerencial ) )
            {
                this.pdvControl.erroFatal(  ValidarOperacao.decodeText( ""
                										       ), new StringBuilder(
                ValidaPeriodoFechamentoAberto.decodeText( "" ) ).append( 
                													
                		indiceGerencial ).append( ValidarOperacao.decodeText( ""
                																	 ) ).toString() );

            }
            indiceGerencial = this.pdvControl.getConfiguracao().getInt(ValidaPeriodoFechamentoAberto.decodeText( "" ) );
            if ( !this.mapaRelatoriosGerenciais.containsKey( indiceGerencial ) )
            {
                this.pdvControl.erroFatal(  ValidarOperacao.decodeText( ""
                										), new StringBuilder(
                ValidaPeriodoFechamentoAberto.decodeText( "" )).append( 
                		indiceGerencial ).append( ValidarOperacao.decodeText( ""
                																	)).toString() );
            }
            indiceGerencial = this.pdvControl.getConfiguracao().getInt(ValidaPeriodoFechamentoAberto.decodeText( "" ) );
            if ( !this.mapaRelatoriosGerenciais.containsKey( indiceGerencial ) )
            {
                this.pdvControl.erroFatal(  ValidarOperacao.decodeText( ""
                										), new StringBuilder(
                ValidaPeriodoFechamentoAberto.decodeText( "" )).append( 
                indiceGerencial ).append( ValidarOperacao.decodeText( ""
                																	)).toString() );
            }
        }
        
        // caso verifica os totalizadores nao fiscais
        if ( totalizadoresNaoFiscais )
        {
            int indiceTotalizador = this.pdvControl.getConfiguracao().getInt(ValidaPeriodoFechamentoAberto.decodeText( "" ) );
            if ( !this.mapaTotalizadoresNaoFiscais.containsKey( indiceTotalizador ) )
            {
                this.pdvControl.erroFatal(  ValidarOperacao.decodeText( ""
                										), new StringBuilder(
                ValidaPeriodoFechamentoAberto.decodeText( "" ) ).append( 
                indiceTotalizador ).append( ValidarOperacao.decodeText( ""
                																	)).toString() );

            }
        }
        return true;
    }

    /**
     * Move os arquivos de nota fiscal paulista para o diretorio de destino.
     * 
     * @param diretorioOrigem
     *            - o nome do diretorio origem
     * @param diretorioDestino
     *            - o nome do diretorio destino
     * @param filtro
     *            - filtro para selecao dos arquivos
     */
    protected void moverArquivosNotaFiscalPaulista( String diretorioOrigem,
            String diretorioDestino, FileFilter filtro )
    {
        File[] arquivos = ( new File( diretorioOrigem ) ).listFiles( filtro );
        if ( arquivos != null )
        {
            for ( File arquivo : arquivos )
            {
                File destino = new File( diretorioDestino + File.separator + arquivo.getName() );
                Util.renomearArquivo( arquivo, destino );
            }
        }
    }

    /**
     * Lista com as unidades de medida permitidas.
     */
    private List<String> listaUnidades;

    /**
     * @return the listaUnidades
     */
    protected List<String> getListaUnidades()
    {
        return this.listaUnidades;
    }

    /**
     * Valida a unidade do produto comparando com as unidades permitidas.
     * 
     * @param produto
     *            o produto
     * @return a referencia da unidade <code>null</code> se nao for permitida
     */
    protected String getUnidade( ProdutoPdv produto )
    {
        String unidade = produto.getUnidade3Chars();
        int indice = this.listaUnidades.indexOf( unidade );
        if ( indice > -1 )
        {
            return unidade;
        }

        this.mensagemErro = ValidaPeriodoFechamentoAberto.decodeText( "" )
        						  + unidade
        						  + ValidarOperacao.decodeText( ""
        				        				);
        return null;
    }

    /**
     * Gera o arquivo do ATO COTEPE 17/04 pesquisando as datas pelo CRZ inicial
     * ate o CRZ final.
     * 
     * @param operacao
     *            - tipo de operacao
     * @param crzInicio
     *            - o crz inicial
     * @param crzFim
     *            - o crz final
     * @param arquivo
     *            o nome do arquivo do ato cotepe com caminho completo
     * @return <code>true</code> se conseguiu, caso contrario retorna
     *         <code>false</code>
     */
    public boolean geraAtoCotepeCRZPesquisado( int operacao, int crzInicio,
            int crzFim, String arquivo )
    {
        String nSerie = this.getNumeroSerie();
        LocalDate dataInicio = this.getDataCrz( nSerie, crzInicio );
        LocalDate dataFim = this.getDataCrz( nSerie, crzFim );

        if ( dataInicio != null && dataFim != null )
        {
            return this.geraAtoCotepe1704PorData( operacao, dataInicio, dataFim, arquivo );
        }

        this.mensagemErro = "";
        return false;
    }

    /**
     * A partir do numero de serie e do CRZ pesquisa a data do crz na base de
     * dados.
     * 
     * @param nSerie
     *            o numero de serie da impressora fiscal
     * @param crz
     *            o crz
     * @return a data da reducao z
     * 
     */
    public LocalDate getDataCrz( String nSerie, int crz )
    {
        nSerie = ImpressoraFiscalControle.encriptaNumeroSerie( nSerie );
        LocalDate data = null;
        USelect usSQL = new USelect(ValidaPeriodoFechamentoAberto.decodeText( ""
        						   													 ));
        usSQL.add( new ColunaSQL( ValidarOperacao.decodeText( ""
														      		 ) ) );
        usSQL.add( new Referencia( ValidaPeriodoFechamentoAberto.decodeText( ""
																			) ) );
        usSQL.add( new Referencia( ValidarOperacao.decodeText( ""
													  				 ) ) );
        usSQL.add( new Condicao( ValidaPeriodoFechamentoAberto.decodeText( ""
																			), Operador.IGUAL, nSerie ) );
        usSQL.add( new Condicao( ValidarOperacao.decodeText( ""
														        ), Operador.IGUAL, crz ) );
        Sql sql = new Sql( usSQL );
        sql.executaQuery();
        if ( sql.next() )
        {
            data = sql.getDate( ValidaPeriodoFechamentoAberto.decodeText( ""
            																	)  );
        }
        sql.close();
        return data;
    }

    /**
     * Indica se deve ser retornado o indice dos totalizadores nao fiscais,
     * mesmo que seja 0.
     * 
     * @return true caso deve retornar realmente o indice
     */
    public boolean isRetornaIndiceTotalizadoresNaoFiscais()
    {
        return true;
    }

    /**
     * Retorna o valorCupomAtual.
     * 
     * @return o valorCupomAtual
     */
    @Override
    public BigDecimal getValorCupomAtual()
    {
        return this.valorCupomAtual;
    }

    /**
     * Seta o valor do total atual do cupom
     * 
     * @param valorCupomAtual
     *            o valorCupomAtual a ser setado
     */
    public void setValorCupomAtual( BigDecimal valorCupomAtual )
    {
        this.valorCupomAtual = valorCupomAtual;
    }

    /**
     * Retorna o valorItemAtual.
     * 
     * @return o valorItemAtual
     */
    public BigDecimal getValorItemAtual()
    {
        return this.valorItemAtual;
    }

    /**
     * Seta o valor do ultimo item atual
     * 
     * @param valorItemAtual
     *            o valorItemAtual a ser setado
     */
    public void setValorItemAtual( BigDecimal valorItemAtual )
    {
        this.valorItemAtual = valorItemAtual;
    }

    /**
     * Retorna o indicador de impressao do cupom-mania.
     * 
     * @return o imprimeCupomMania
     */
    public boolean isImprimeCupomMania()
    {
        return this.imprimeCupomMania;
    }

    /**
     * Seta o mapa das aliquotas.
     * 
     * @param map
     */
    public void setMapaAliquotas( SortedMap<String, String> map )
    {
        this.mapaAliquotas = map;
    }

    /**
     * Retorna o mapa das aliquotas.
     * 
     * @return mapa
     */
    public SortedMap<String, String> getMapaAliquotas()
    {
        return this.mapaAliquotas;
    }

    /**
     * Verifica se a impressora fiscal e uma classe derivada da impressora em
     * questao.
     * 
     * @param impressora
     *            a impressora em questao
     * @return <code>true</code> se for uma classe de...., caso contrario
     *         retorna <code>false</code>
     */
    @Override
    public boolean isClasseDe( Class<? extends ImpressoraFiscalInterface> impressora )
    {
        return impressora.isAssignableFrom( this.getClass() );
    }

    /**
     * Retorna o codigo do totalizador do imposto na impressora fiscal.
     * 
     * @param codigoProduto
     *            a chave da aliquota
     * @return <code>String</code> com o codigo (aliquota) na impressora
     *         fiscal.
     */
    @Override
    public String getCodigoTotalizadorImposto( String codigoProduto )
    {
        return this.mapaAliquotas.get( codigoProduto );
    }

    /**
     * Retornar o arquivo do ato Cotepe de acordo com o tipo de operacao.
     * 
     * @param operacao - tipo de operacao
     * @return arquivo do ATO Cotepe
     */
    @Override
    public String getArquivoAtoCotepe1704( int operacao )
    {
        LocalDateTime agora = DataHoraFactory.getDataHora();
        String prefixo;
        if ( operacao == 1 )
        {
            prefixo = "";
        }
        else if ( operacao == 0 )
        {
            prefixo = "";
        }
        else
        {
            prefixo = "";
        }
        return prefixo + this.pdvControl.getEcfNumeroSerie()
        + ValidarOperacao.decodeText( ""
        								   )
        + Util.formataDataHora( agora, ValidaPeriodoFechamentoAberto.decodeText( "" ) )
        + ValidarOperacao.decodeText( ""
        													 ) + Util.formataDataHora( agora, ValidaPeriodoFechamentoAberto.decodeText( "" ) )
        																	+ ValidarOperacao.decodeText( ""
        				 															   );
    }

    /**
     * @return pdvControl
     */
    public PdvControl getPdvControl()
    {
        return this.pdvControl;
    }

    /**
     * Faz o tratamento de fonte condensada.
     * 
     * @param linha
     *            a linha
     * @return a linha tratada
     */
    public abstract String trataFonte( String linha );

    /**
     * Retorna se esta rodando em convenio 0909.
     * 
     * @return convenio0909
     */
    public boolean isConvenio0909()
    {
        return this.convenio0909;
    }

    /**
     * Seta valor para a flag convenio0909.
     * 
     * @param convenio0909 to set
     */
    public void setConvenio0909( boolean convenio0909 )
    {
        this.convenio0909 = convenio0909;
    }

    /**
     * Imprime QR Code .
     * 
     * @param conteudo
     *            o conteudo do QR Code.
     * @param tamanho
     *            o tamanho do QR Code.
     * @return <code>true</code> se conseguiu imprimir, caso contrario retorna
     *         <code>false</code>
     */
    @Override
    public boolean imprimirQrCode( String conteudo, int tamanho )
    {
        return true;
    }

    /**
     * Carrega QR Code.
     * 
     * @param conteudo o conteudo a ter qr code 
     * @param tamanho o tamanho do QR Code.
     * @return <code>true</code> se conseguiu carregar, caso contrario retorna
     * <code>false</code>
     */
    @Override
    public boolean carregarQrCode(String conteudo, int tamanho)
    {
    	return true;
    }

    /**
     * Retorna a inscricao estadual da filial do contexto.
     */
	@Override
	public String getIEProprietario()
	{
		return Contexto.getInstance()
				.getFilial().getInscricaoEstadual();
	}

    /**
     * Retorna o encode para geracao dos arquivos do atocotepe, do sintegra e
     * outros, de acordo com a impressora fiscal selecionada
     * 
     * @return o encode padrao
     */
    @Override
    public String getEncodeGeracaoArquivo()
    {
        return ValidaPeriodoFechamentoAberto.decodeText( "" );
    }

    /**
     * Grava o COO e o valor dos totalizadores em arquivo.
     * 
     * @param totalizadores os totalizadores
     */
    protected void gravarTotalizadores( Map<String, BigDecimal> totalizadores )
    {
        if ( this.pdvControl.getOperacaoContexto() != null )
        {
            try ( BufferedWriter writer = new BufferedWriter( new FileWriter("")
            															) )
            {
                writer.append( String.valueOf(this.getCOO( 0 )));
                writer.append( ValidarOperacao.decodeText( "" 
                															 ) );
                
                for ( Map.Entry<String, BigDecimal> totalizador : totalizadores.entrySet() )
                {
                    writer.append( totalizador.getKey() );
                    writer.append(ValidaPeriodoFechamentoAberto.decodeText( ""
                    															      ) );
                    writer.append( totalizador.getValue().toString() );
                    writer.append(ValidarOperacao.decodeText( ""
                    																	  ));
                }
            }
            catch ( IOException e )
            {
            	throw new UnicoException( ValidaPeriodoFechamentoAberto.decodeText( ""
                																	  ), e );
            }
        }
    }

    /**
     * Retorna o movimento da operacao com base nos totalizadores gravados
     * na abertura.
     * 
     * @param totalizadoresAtuais os totalizadores atuais 
     */
    protected Map<String, BigDecimal> getTotalizadores( Map<String, BigDecimal> totalizadoresAtuais )
    {
        if ( this.pdvControl.getOperacaoContexto() == null )
        {
            return null;
        }
        Map<String, BigDecimal> totalizadoresAbertura = this.getTotalizadoresAbertura();
        if (totalizadoresAbertura == null)
        {
            return null;
        }
        Map<String, BigDecimal> movimentoOperacao = new HashMap<>(totalizadoresAtuais.size());
        for ( Map.Entry<String, BigDecimal> totalizadorAtual : totalizadoresAtuais.entrySet() )
        {
            BigDecimal valorAbertura = totalizadoresAbertura.get( totalizadorAtual.getKey() );
            if ( valorAbertura == null )
            {
                valorAbertura = BigDecimal.ZERO;
            }
            BigDecimal movimentoOp = totalizadorAtual.getValue().subtract(valorAbertura);
            movimentoOperacao.put( totalizadorAtual.getKey(), movimentoOp );
        }
        return movimentoOperacao;
    }

    /**
     * Retorna os totalizadores da abertura da operacao gravados em arquivo.
     * 
     * Quando o arquivo esta vazio ou nao pertence a mesma operacao, retorna
     * null, para indicar ao chamador de getTotalizadores() que o movimento da
     * operacao deve retornar null.
     * 
     * @return os totalizadores da abertura
     */
    private Map<String, BigDecimal> getTotalizadoresAbertura()
    {
        Map<String, BigDecimal> totalizadoresAbertura = new HashMap<>();
        try ( BufferedReader reader = new BufferedReader( new FileReader("") ) )
        {
            String linha = reader.readLine();
            if ( linha == null )
            {
                return null;
            }
            int coo = Util.string2int( linha );
            if ( coo != this.pdvControl.getOperacaoContexto().getOperacao().getCoo().intValue() )
            {
                return null;
            }
            
            while ( reader.ready() )
            {
                linha = reader.readLine();
                if ( linha != null )
                {
                    String[] totalizador = linha.split(ValidarOperacao.decodeText( ""
                    																		  ));
                    totalizadoresAbertura.put( totalizador[0], new BigDecimal(totalizador[1]));
                }
            }
        }
        catch ( IOException e )
        {
            this.pdvControl.getLog().escreveErro("", e );
        }
        return totalizadoresAbertura;
    }

    /**
     * Se o dia deve ser aberto.
     * 
     * @return <code>true</code> se o dia deve ser aberto
     */
    @Override
    public boolean isAbrirDia()
    {
        return this.getValorDate(ValidaPeriodoFechamentoAberto.decodeText( "" )).compareTo( DataHoraFactory.getData() ) != 0;
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#downloadMF(String, String, String)
     */
    @Override
    public boolean downloadMF( String arquivo )
    {
        return this.downloadMF( null, null, arquivo );
    }

    /**
     * @see Sistema.ImpressorasFiscais.ImpressoraFiscalInterface#downloadMFD(String, String, String)
     */
    @Override
    public boolean downloadMFD( String arquivo )
    {
        return this.downloadMFD( null, null, arquivo );
    }
    
    /**
     * Retorna o cliente ou o consumidor identificado no cupom.
     * 
     * @param contexto o contexto da operacao.
     * @return os dados do cliente ou consumidor identificados.
     */
    protected final DadosCliente getClienteOuConsumidorIdentificado(OperacaoContexto contexto)
    {
    	DadosCliente dadosCliente = new DadosCliente();
    	if (this.pdvControl.getOperacaoContexto().getOperacao().isOmitirClienteDocFiscal())
    	{
    		return dadosCliente;
    	}
    	
        String nome = null;
        String cpf = null;
        String endereco = null;

        if ( contexto.isClienteIdentificado() && contexto.getClienteIdentificado() != null )
        {
            nome = contexto.getClienteIdentificado().getNome();
            cpf = contexto.getClienteIdentificado().getCpfCnpj();
            endereco = contexto.getClienteIdentificado().getEndereco();
        }
        else if ( contexto.isConsumidorIdentificado() )
        {
            nome = contexto.getOperacao().getConsumidorNome();
            cpf = contexto.getOperacao().getConsumidorCpfCnpj();
            endereco = contexto.getOperacao().getConsumidorEndereco();
        }

        if ( nome != null )
        {
            // nao considera acentos
            nome = Util.removerAcentos( Util.subString( nome, 1, 30 ) );
        }
        if ( cpf != null )
        {
            // nao considera pontuacao 
            cpf = Util.apenasNumeros( cpf );
        }
        if ( endereco != null )
        {
            endereco = Util.removerAcentos( Util.subString( endereco, 1, 79 ) );
        }
        dadosCliente.setNome(nome); 
        dadosCliente.setDocumento(cpf);
        dadosCliente.setEndereco(endereco);
        
        return dadosCliente;
    }

    /**
     * Interface para uso no executaComandoVenda.
     */
    public interface ExecutaComando
    {
        /**
         * Executa o comando.
         * 
         * @return <code>true</code> quando o comando foi executado com sucesso.
         */
        boolean executar();
    }

    /**
     * Executa o comando de venda da impressora fiscal tentando novamente se ocorreu erro.
     * Quando o valor do cupom mudou apos a falha, considera o comando encerrado.
     * 
     * @param executar {@link ExecutaComando}
     * @return <code>true</code> quando o comando deve ser encerrado.
     */
    public boolean executaComandoVenda( ExecutaComando executar )
    {
        BigDecimal valorCupom = this.getValorCupomTentarNovamente();
        while ( !executar.executar() )
        {
            if ( valorCupom.compareTo( this.getValorCupomTentarNovamente() ) != 0 )
            {
                return true;
            }
            if ( !new TentarNovamente().tentar() )
            {
                this.getPdvControl().erroFatal( ValidarOperacao.decodeText( ""), "" );
            }
        }
        return true;
    }

    /**
     * Retorna o valor do cupom em caso de erro o usuario pode tentar novamente.
     * 
     * @return o valor do cupom
     */
    public BigDecimal getValorCupomTentarNovamente()
    {
        BigDecimal retorno = this.getValorCupom();

        while ( retorno == null )
        {
            if ( !new TentarNovamente().tentar() )
            {
                this.getPdvControl().erroFatal( ValidaPeriodoFechamentoAberto.decodeText( "" ), "" );
            }
            retorno = this.getValorCupom();
        }
        return retorno;
    }


}
