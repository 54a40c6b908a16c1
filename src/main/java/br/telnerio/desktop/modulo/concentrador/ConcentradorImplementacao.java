/*
 * Serves the remote calls that sync points make to the concentrator. Each call unpacks a Remessa
 * into a ConcentradorPacote and marks the origin point as connected in the shared flag map. It
 * then reuses or opens that point's cached database connection and hands the packet work to the
 * ConcentradorManipulacaoPacote singleton. enviaRecebePacote stores the incoming records and
 * replies with an outgoing packet, while validaRegistros only validates. The status table and both
 * maps come from the constructor's caller and are changed in place, so the caller sees every
 * update.
 */
package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.iIIiIiiiiIiIi;

/*
 * Classe que conterá as implementações dos métodos remotos
 */ 
public class ConcentradorImplementacao implements ConcentradorInterface {
	 
	private UnicoTable<HashMap<String, Object>> tablePontosStatus;
    /**
     * Keyed by origin point number; a connection is added on a point's first call and reused by
     * every later call from that point.
     */
    private HashMap<Long, Connection> mapConnectionPonto;
	private boolean aceitaConexoes = true;
    /**
     * True while a call for that point is running; it is set back to false on the normal return
     * and on the handled error paths.
     */
    private HashMap<Long, Boolean> mapPontosConectados;

	public ConcentradorImplementacao(UnicoTable<HashMap<String, Object>> tablePontosStatus, HashMap<Long, Connection> mapConnectionPonto, HashMap<Long, Boolean> mapPontosConectados) {
		this.tablePontosStatus = tablePontosStatus;
		this.mapConnectionPonto = mapConnectionPonto;
		this.mapPontosConectados = mapPontosConectados;
	}

	public void setAceitaConexoes(boolean aceitaConexoes) {
		this.aceitaConexoes = aceitaConexoes;
	}

    @Override
    public boolean isAceitaConexoes() {
        ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        return aceitaConexoes;
    }

    /**
     * The remaining count is computed before the incoming packet is applied. The incoming records
     * are committed before the reply is built, so the reply is assembled after those changes are
     * stored.
     */
    @Override
	public Remessa enviaRecebePacote(Remessa remessaEntrada) {
        ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		LocalDateTime dataHora = DataHoraFactory.getDataHora();
		ConcentradorPacote pacoteEntrada = ConcentradorManipulacaoPacote.getInstance().extraiPacote(remessaEntrada);
		setEnablePonto(pacoteEntrada.getNumeroPontoOrigem(), true);
		Connection conexao = null;
		// A point with no cached connection gets one opened on the base named in its packet, and
		// that connection is cached for later calls.
		if ( (conexao = mapConnectionPonto.get(pacoteEntrada.getNumeroPontoOrigem())) == null) {
			conexao = ConcentradorManipulacaoPacote.getInstance().conectaNoBanco(pacoteEntrada.getNomeBaseMatriz());
			mapConnectionPonto.put(pacoteEntrada.getNumeroPontoOrigem(), conexao);
		}
		try {
			// Takes the first row of a check query; a non-null, non-zero id rejects the packet,
			// clears the point's flag and throws UnicoException. An SQLException takes the same
			// path.
			PreparedStatement pstVerificacao = conexao.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			ResultSet rs = pstVerificacao.executeQuery();
			Long id = null;
			if (rs.next()) {
				id = rs.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			}
			rs.close();
			pstVerificacao.close();
			if (id != null && !id.equals(0L)) {
				setEnablePonto(pacoteEntrada.getNumeroPontoOrigem(), false);
				throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			} 
		} catch (SQLException e1) {
			setEnablePonto(pacoteEntrada.getNumeroPontoOrigem(), false);
			throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		ConcentradorPacote pacoteSaida = null;
		int quantidadeRestante = 0;
		// Counted from the point's last id received from the matrix; the same value goes to the
		// status row and into the reply packet.
		quantidadeRestante = ConcentradorManipulacaoPacote.getInstance().getQuantidadeRestante(conexao, pacoteEntrada.getUltimoIdRecebidoDaMatriz(), 0L, pacoteEntrada.getNumeroPontoOrigem());
		carregaPonto(conexao, pacoteEntrada.getNumeroPontoOrigem(), quantidadeRestante, pacoteEntrada.getQuantidadeRestante(), dataHora, null);
		// The transaction covers only processaPacote, and the commit comes before montaPacote
		// reads from the same connection.
		SGBDManager.getInstance().inicioTransacao(conexao);
		ConcentradorManipulacaoPacote.getInstance().processaPacote(conexao, pacoteEntrada);
		SGBDManager.getInstance().commit(conexao);
		pacoteSaida = ConcentradorManipulacaoPacote.getInstance().montaPacote(conexao, 0L, pacoteEntrada.getNumeroPontoOrigem(), pacoteEntrada.getUltimoIdEnviadoParaMatriz(), pacoteEntrada.getUltimoIdRecebidoDaMatriz(), quantidadeRestante, pacoteEntrada.isValidaRegistros());
		Remessa remessaSaida = ConcentradorManipulacaoPacote.getInstance().compactaPacote(pacoteSaida);
		setEnablePonto(pacoteEntrada.getNumeroPontoOrigem(), false);
		return remessaSaida;
	}
	
    @Override
	public Remessa validaRegistros(Remessa remessaEntrada) {
		Connection conexao = null;
		ConcentradorPacote pacoteEntrada = null;
		try {
			pacoteEntrada = ConcentradorManipulacaoPacote.getInstance().extraiPacote(remessaEntrada);
			setEnablePonto(pacoteEntrada.getNumeroPontoOrigem(), true);
            if ( (conexao = mapConnectionPonto.get(pacoteEntrada.getNumeroPontoOrigem())) == null) {
    			conexao = ConcentradorManipulacaoPacote.getInstance().conectaNoBanco(pacoteEntrada.getNomeBaseMatriz());
    			mapConnectionPonto.put(pacoteEntrada.getNumeroPontoOrigem(), conexao);
            }
			if (conexao == null) {
				throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			}
			ConcentradorPacote pacoteSaida = ConcentradorManipulacaoPacote.getInstance().validaRegistros(conexao, pacoteEntrada);
			Remessa remessaSaida = ConcentradorManipulacaoPacote.getInstance().compactaPacote(pacoteSaida);
			setEnablePonto(pacoteEntrada.getNumeroPontoOrigem(), false);
			return remessaSaida;
		} catch (UnicoMensagemUsuarioException e) {
			ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(e);
			setEnablePonto(pacoteEntrada.getNumeroPontoOrigem(), false);
			throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e.getMessage());
		}
	}

    /**
     * Finds the point's row, or creates one holding the point number and its host from
     * getHostPonto, then overwrites the counts, the formatted timestamp, a status value and
     * stringInfo. For example, two calls from point 7 add its row once and update that same row on
     * the second call. Reinstalling the list and firing the change event makes the table show the
     * new values.
     */
    public void carregaPonto(Connection conexao, Long numeroPontoOrigem, int quantidadeRestanteBanco, int quantidadeRestantePacote, LocalDateTime dataHora, String stringInfo) {
    	List<HashMap<String, Object>> fonteDadosPontosStatus = (List<HashMap<String, Object>>) this.tablePontosStatus.getFonteDados();
    	// With no data source yet, a new list is created here and installed at the end of the
    	// method.
    	if (fonteDadosPontosStatus == null) {
    		fonteDadosPontosStatus = new ArrayList<HashMap<String,Object>>();
    	}
    	HashMap<String, Object> pontoCarregado = pontoJaIncluido(numeroPontoOrigem);
    	if (pontoCarregado == null) {
    		pontoCarregado = new HashMap<String, Object>();
        	pontoCarregado.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), numeroPontoOrigem);
        	pontoCarregado.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getHostPonto(conexao, numeroPontoOrigem));
        	fonteDadosPontosStatus.add(pontoCarregado);
    	}
    	pontoCarregado.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), quantidadeRestanteBanco);
    	pontoCarregado.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), quantidadeRestantePacote);
    	pontoCarregado.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), Util.localDateTime2String(dataHora, iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
    	// One of two fixed values is stored, chosen by whether stringInfo is null or empty.
    	pontoCarregado.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), Util.stringNullOrEmpty(stringInfo) ? iIIiIiiiiIiIi.iIIIIiiiiIiii("") : iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    	pontoCarregado.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), stringInfo);
    	this.tablePontosStatus.setFonteDados(fonteDadosPontosStatus);
    	this.tablePontosStatus.fireTableDataChanged();
	}
	
	 public void setEnablePonto(Long numeroPonto, boolean enable) {
		 this.mapPontosConectados.put(numeroPonto, enable);
	 }
	
 	/**
 	 * Linear scan using Long.equals, so boxed point numbers match by value; returns null when
 	 * there is no data source or no row matches.
 	 */
 	private HashMap<String, Object> pontoJaIncluido(Long numeroPonto) {
		List<HashMap<String, Object>> fonteDados = (List<HashMap<String, Object>>) this.tablePontosStatus.getFonteDados();
		if (fonteDados != null) {
			for (HashMap<String, Object> pontoCarregado : fonteDados) {
				if (numeroPonto.equals(pontoCarregado.get(iIIiIiiiiIiIi.iIIIIiiiiIiii("")))) {
					return pontoCarregado;
				}
			}
		}
		return null;
	}

	
 	/**
 	 * Binds the point number as the only query parameter and returns a column of the first row, or
 	 * null if there is no row. An SQLException is wrapped in UnicoException.
 	 */
 	public String getHostPonto(Connection conexao, Long numeroPonto) {
		try {
			String host = null;
			PreparedStatement stmt = conexao.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			stmt.setLong(1, numeroPonto);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				host = rs.getString(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			}
			rs.close();
			stmt.close();
			return host;
		} catch (SQLException e) {
			throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
		}
	}
	
 }
