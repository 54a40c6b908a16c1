/*
 * Provides a combo box with a searchable table of entities, filtered by entity type and by an
 * optional filial id or entity id. Construction stores the type's working id, applies the
 * inactive-record behaviour and sets the search columns. It then attaches a focus listener that
 * checks the chosen id when the editor loses focus, and a renderer that greys out inactive rows.
 * Each change of inactive behaviour, entity id or filial id rebuilds the grid controller from
 * EntidadeCommonRN using the current fields. Those fields must therefore be set before the rebuild
 * that should use them.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import unnamed.XorStringDecoderA;

public class UnicoEntidadeTableComboBox extends UnicoTableComboBox
{

	public static final long serialVersionUID = -5959280302391219751L;
	private TipoEntidade tipoEntidade = TipoEntidade.TODOS;
	private boolean verificarClienteBloqueado;
	/**
	 * Defaults to PERMITIR, so initComponente lists inactive records unless a caller changes the
	 * behaviour later.
	 */
	private ComportamentoComponenteRegistroInativo comportamentoComponenteRegistroInativo = ComportamentoComponenteRegistroInativo.PERMITIR;
	private Long idEntidadeEspecifica;
	private Long idFilialEspecifica;
	private boolean considerarPreferenciaFiltroPorFilial;

	public UnicoEntidadeTableComboBox()
	{
		super(XorStringDecoderA.decode(""), null);
		this.tipoEntidade = TipoEntidade.TODOS;
		this.considerarPreferenciaFiltroPorFilial = true;
		this.initComponente();
	}

	public UnicoEntidadeTableComboBox(TipoEntidade tipoEntidade)
	{
		this(tipoEntidade, true);
	}

	public UnicoEntidadeTableComboBox(TipoEntidade tipoEntidade, boolean considerarFiltroPorFilial)
	{
		super(XorStringDecoderA.decode("") + (tipoEntidade != null ? (XorStringDecoderA.decode("") + tipoEntidade.getDescricao()) : XorStringDecoderA.decode("")), null);
		this.tipoEntidade = tipoEntidade;
		this.considerarPreferenciaFiltroPorFilial = considerarFiltroPorFilial;
		this.initComponente();
	}

	/**
	 * Método para iniciar alguns valores que serão usados como padrões Deve ser feito chamado a este método para que a implementação correta do componente seja usada.
	 */
	private void initComponente()
	{
		// The working id is set first; the behaviour call right after it builds the first grid
		// controller from the current tipoEntidade and the still-null specific ids.
		setTrabalharCom(this.tipoEntidade);
		setComportamentoComponenteInativo(comportamentoComponenteRegistroInativo);
		setColunaPesquisa(2);
		// Column 0 is left out of the search; the renderer reads it as the Long entity id.
		setSearchColumnIndices(1, 2, 3, 4);

		this.getEditor().getEditorComponent().addFocusListener(new FocusListener()
		{
			// Holds the value present when focus arrived, used as the fallback if the new choice
			// is rejected.
			private Long ultimoId;

			@Override
			public void focusGained(FocusEvent evt)
			{
				this.ultimoId = getValorLong();
			}

			@Override
			public void focusLost(FocusEvent evt)
			{
				Long idEntidadeSelecionado = getValorLong();
				try
				{
					validarEntidade(idEntidadeSelecionado);
				}
				catch (UnicoMensagemUsuarioException ex)
				{
					// The field is cleared when there was no earlier id, nothing is chosen, or the
					// rejected id is the same one. Example: ultimoId 10 and new choice 12
					// rejected, so 10 is checked again and restored if it passes, otherwise
					// cleared.
					if ((this.ultimoId == null) || (idEntidadeSelecionado == null) || this.ultimoId.equals(idEntidadeSelecionado))
					{
						setValor(null);
					}
					else
					{
						// Tenta voltar para a última entidade válida selecionada
						try
						{
							validarEntidade(this.ultimoId);
							setValor(this.ultimoId);
						}
						catch (UnicoMensagemUsuarioException e)
						{
							setValor(null);
						}
					}
					// Focus returns to the combo and the error is shown only after the value has
					// been reset.
					UtilDesktop.setFocoNoComponente(UnicoEntidadeTableComboBox.this);
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			}
		});

		this.setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer()
		{
			@Override
			public void configuraRenderer(Component comp, int row, int column)
			{
				// Looks up whether the row's id is inactive and paints that row light gray; active
				// rows are painted white.
				if (EntidadeCommonRN.getInstance().entidadeInativa((Long) getTable().getValueAt(row, 0)))
				{
					comp.setBackground(Color.LIGHT_GRAY);
				}
				else
				{
					if (comp != null)
					{
						comp.setBackground(Color.WHITE);
					}
				}
			}
		});
	}

	/**
	 * Rejects an id by throwing UnicoMensagemUsuarioException. For CLIENTE it uses the sales check
	 * and passes verificarClienteBloqueado as both flags; every other type only checks whether an
	 * inactive entity may be selected.
	 */
	final void validarEntidade(Long idEntidadeSelecionado) throws UnicoMensagemUsuarioException
	{
		if (TipoEntidade.CLIENTE.equals(this.tipoEntidade))
		{
			EntidadeCommonRN
					.getInstance()
					.permiteVender(Contexto.getInstance().getSessao(), idEntidadeSelecionado, this.verificarClienteBloqueado, this.verificarClienteBloqueado);
		}
		else
		{
			EntidadeCommonRN.getInstance().permiteSelecionarEntidadeInativa(Contexto.getInstance().getSessao(), idEntidadeSelecionado);
		}
	}

	private void setTrabalharCom(TipoEntidade tipoEntidade)
	{
		// A null type gives a null working id, so no type restriction is passed on.
		if (tipoEntidade != null)
		{
			this.setIdTrabalharCom(tipoEntidade.getTrabalharCom());
		}
		else
		{
			this.setIdTrabalharCom(null);
		}
	}

	public boolean isVerificarClienteBloqueado()
	{
		return this.verificarClienteBloqueado;
	}

	public void setVerificarClienteBloqueado(boolean verificarClienteBloqueado)
	{
		this.verificarClienteBloqueado = verificarClienteBloqueado;
	}

	public TipoEntidade getTipoEntidade()
	{
		if (this.tipoEntidade == null)
		{
			this.tipoEntidade = TipoEntidade.TODOS;
		}
		return this.tipoEntidade;
	}

	/**
	 * Stores the id, rebuilds the grid with the current behaviour so the filter includes it, then
	 * selects it.
	 */
	public void setIdEntidade(Long idEntidade)
	{
		this.idEntidadeEspecifica = idEntidade;
		setComportamentoComponenteInativo(this.comportamentoComponenteRegistroInativo);
		this.setValor(idEntidade);
	}

	/**
	 * Stores the filial id and rebuilds the grid so its filter includes it before the value is
	 * set.
	 */
	public void setIdFilial(Long idFilial)
	{
		this.idFilialEspecifica = idFilial;
		setComportamentoComponenteInativo(this.comportamentoComponenteRegistroInativo);
		this.setValor(idFilial);
	}

	public void configurarComportamentoInativo(int tipoComportamentoRegistro)
	{
		this.configurarComportamentoInativo(tipoComportamentoRegistro, false);
	}

	/**
	 * Maps a numeric code to a behaviour. For example, 1 gives VALIDAR_AO_GRAVAR, and 5 or -1 give
	 * PERMITIR.
	 */
	public void configurarComportamentoInativo(int tipoComportamentoRegistro, boolean resetarConfiguracaoAnterior)
	{
		// 0 = não permitir, 1 = validar ao gravar, demais = permitir
		if (tipoComportamentoRegistro == 0)
		{
			this.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR, resetarConfiguracaoAnterior);
		}
		else if (tipoComportamentoRegistro == 1)
		{
			this.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR, resetarConfiguracaoAnterior);
		}
		else
		{
			this.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.PERMITIR, resetarConfiguracaoAnterior);
		}
	}

	public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo comportamentoComponenteRegistroInativo)
	{
		this.setComportamentoComponenteInativo(comportamentoComponenteRegistroInativo, false);
	}

	public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo comportamentoComponenteRegistroInativo, boolean resetarConfiguracaoAnterior)
	{
		// Stored first so later rebuilds from setIdEntidade or setIdFilial reuse this behaviour.
		this.comportamentoComponenteRegistroInativo = comportamentoComponenteRegistroInativo;

		boolean mostrarRegistrosInativos = false;

		if (comportamentoComponenteRegistroInativo.equals(ComportamentoComponenteRegistroInativo.PERMITIR))
		{
			mostrarRegistrosInativos = true;
		}
		else
		{
			// Only these three types read a per-filial boolean property; any other type keeps
			// inactive rows hidden unless the save-time rule below applies.
			boolean tipoEntidadeCliente = TipoEntidade.CLIENTE.equals(this.tipoEntidade);
			boolean tipoEntidadeFornecedor = TipoEntidade.FORNECEDOR.equals(this.tipoEntidade);
			boolean tipoEntidadeRepresentante = TipoEntidade.REPRESENTANTE.equals(this.tipoEntidade);
			if (tipoEntidadeCliente)
			{
				mostrarRegistrosInativos = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 171);
			}
			else if (tipoEntidadeFornecedor)
			{
				mostrarRegistrosInativos = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 407);
			}
			else if (tipoEntidadeRepresentante)
			{
				mostrarRegistrosInativos = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 309);
			}

			// With VALIDAR_AO_GRAVAR and the property off, inactive rows stay selectable in the
			// list. A validator is added that rejects the value when it is saved and the entity is
			// inactive.
			if (!mostrarRegistrosInativos && comportamentoComponenteRegistroInativo.equals(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR))
			{
				mostrarRegistrosInativos = true;
				this.addValidador(new UnicoValidadorListener()
				{
					@Override
					public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException
					{
						Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(UnicoEntidadeTableComboBox.this.getValorLong());
						if (entidade != null && entidade.isInativo())
						{
							// The message uses the lower-cased description of the type held when
							// validation runs.
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tipoEntidade.getDescricao().toLowerCase() + XorStringDecoderA.decode(""));
						}
					}
				});
			}
		}

		// The computed visibility flag and the reset option go to the grid factory together with
		// the specific filial and entity ids.
		this.setGridControler(EntidadeCommonRN.getInstance().getGridTableCombo(Contexto.getInstance().getSessao(), this.idFilialEspecifica, this.idEntidadeEspecifica, false,
				resetarConfiguracaoAnterior, mostrarRegistrosInativos, this.considerarPreferenciaFiltroPorFilial, this.tipoEntidade));
	}
}
